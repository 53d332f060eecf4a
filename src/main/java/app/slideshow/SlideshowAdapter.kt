/*
 * Shows slideshow images, each decoded from a file under the issue's download directory, the
 * add-on directory and the image's pictureUrl. Binding hands the image view to the SlideshowImage
 * model and sends taps to clickListener. A touch listener attached at creation decides whether a
 * gesture stays with the image or may go to the parent.
 */
package app.slideshow

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.SlideshowImage
import app.support.FileCacheManager
import app.ui.binding.SlideshowImageItemBinding
import timber.log.Timber
import java.io.File

class SlideshowAdapter(private val fileUtil: FileCacheManager,
                       private val slideShowImages: List<SlideshowImage>,
                       private val owningIssueId: String,
                       private val directory: String
) : RecyclerView.Adapter<SlideshowAdapter.SlideshowViewHolder>() {

    var clickListener: (() -> Unit)? = null

    inner class SlideshowViewHolder(private val binding: SlideshowImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("ClickableViewAccessibility")
        fun bind(slideshowImage: SlideshowImage) {
            val folder = fileUtil.getIssuesDownloadDir(owningIssueId)
            // Example: folder /x, directory slides and pictureUrl a.jpg give /x/slides/a.jpg.
            val slideshowImageFile = File(folder.toString() + File.separator + directory + File.separator + slideshowImage.pictureUrl)
            Timber.d("Slideshow bindViews -> slideshowImageFile: ${slideshowImageFile.absolutePath}")
            if (slideshowImageFile.exists()) {
                binding.slideshowImage.let {
                    slideshowImage.touchImageView = it
                    it.setImageBitmap(BitmapFactory.decodeFile(slideshowImageFile.absolutePath))
                    it.setOnClickListener { v -> invokeClick(v) }
                }
            } else {
                // Clears what a recycled holder showed earlier, so a missing file shows no image
                // and takes no click.
                binding.slideshowImage.setImageDrawable(null)
                binding.slideshowImage.setOnClickListener(null)
            }
        }

        private fun invokeClick(v: View) {
            clickListener?.invoke()
        }
    }

    override fun getItemCount(): Int {
        return slideShowImages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideshowViewHolder {
        val binding = SlideshowImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = SlideshowViewHolder(binding)

        binding.slideshowImage.setOnTouchListener { v: View?, ev: MotionEvent ->
            if (ev.getPointerCount() < 2
                && (!v!!.canScrollHorizontally(1) || !binding.slideshowImage.canScrollHorizontally(-1))) {
                return@setOnTouchListener true
            }
            when (ev.action) {
                // Otherwise, on down and move the parent is told not to intercept, and returning
                // false lets the image view handle the gesture; up hands interception back.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    parent.requestDisallowInterceptTouchEvent(true)
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return@setOnTouchListener false
                }
            }
            // Other actions, such as cancel, are consumed here without resetting the parent's
            // flag.
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: SlideshowViewHolder, position: Int) {
        holder.bind(slideShowImages[position])
    }
}
