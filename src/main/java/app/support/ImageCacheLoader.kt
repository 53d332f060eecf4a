/*
 * Shows an image from a URL in an ImageView through Glide, and first decides whether to ask the
 * server for a fresh Last-Modified time. loadImage rejects invalid URLs, then reads the URL's
 * cache record from the database. A forced reload, a header check older than 60 minutes or a
 * missing record sends the flow through checkLastModifiedAndLoad, which requests the header and
 * stores any new value; otherwise the stored time is used directly. The timestamp becomes Glide's
 * cache signature, so a changed value makes Glide fetch the image again. Results reach
 * ImageLoadCallback directly for an invalid URL and through GlideLoadListener otherwise.
 */
package app.support

import timber.log.Timber

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import android.widget.ImageView
import app.lorsanix.DownloadRepository
import app.data.DataManager
import at.apa.pdfwlclient.data.model.CacheObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import java.util.Date

class ImageCacheLoader(
    private val downloadHelper: DownloadRepository,
    private val dateUtil: DateUtil,
    private val dataManager: DataManager
) {

    /**
     * Both methods receive the view that was passed to loadImage.
     */
    interface ImageLoadCallback {
        fun onImageLoaded(imageView: ImageView?)
        fun onImageLoadFailed(imageView: ImageView?)
    }

    private suspend fun checkLastModifiedAndLoad(
        imageView: ImageView?,
        imageUrl: String,
        lastModified: Long,
        callback: ImageLoadCallback
    ) {
        val newLastModified = downloadHelper.getLastModifiedViaHttpHeader(imageUrl)
        // A result of 0 means no usable header value was obtained; the stored time is kept and the
        // database is not updated.
        if (newLastModified == 0L) {
            Timber.w("ImageCache -> getLastModifiedViaHttpHeaderRequest returned 0")
            loadImageWithGlide(imageView, imageUrl, lastModified, callback)
        } else {
            // The new time is saved and then used as the signature. For example, a stored 1000 and
            // a header value of 2000 give signature 2000, and Glide fetches the image again.
            dataManager.databaseHelper.updateLastModified(imageUrl, newLastModified)
            Timber.d("ImageCache -> headRequest lastModified: " + Date(newLastModified) + ", url: " + imageUrl)
            loadImageWithGlide(imageView, imageUrl, newLastModified, callback)
        }
    }

    private fun loadImageWithGlide(
        imageView: ImageView?,
        imageUrl: String,
        lastModified: Long,
        callback: ImageLoadCallback
    ) {
        Timber.d("ImageCache -> loadImage: lastModified=" + lastModified + ", url=" + imageUrl)
        // imageView must be non-null here, because the !! throws on null; if the context check
        // fails, nothing loads and no callback method runs.
        if (ContextHelper.isValidContextForGlide(imageView!!.context)) {
            val options = RequestOptions()
            // A known Last-Modified becomes the cache signature, so a newer image replaces the cached one
            if (lastModified != -1L) {
                // -1 stands for an unknown time, and in that case Glide keeps its default cache
                // key for the URL.
                options.signature(ObjectKey(lastModified))
            }
            Glide.with(imageView.context)
                .load(imageUrl)
                .apply(options)
                .listener(GlideLoadListener(imageUrl, callback, imageView))
                .into(imageView)
        }
    }

    suspend fun loadImage(
        imageView: ImageView?,
        imageUrl: String,
        ignoreTimer: Boolean,
        callback: ImageLoadCallback
    ) {
        // An invalid URL returns before any database or network access.
        if (!URLUtil.isValidUrl(imageUrl)) {
            Timber.w("ImageUtil -> loadImage URL is not valid: $imageUrl")
            callback.onImageLoadFailed(imageView)
            return
        }

        val cacheImageObject: CacheObject? = dataManager.databaseHelper.getCacheObjectFromUrl(imageUrl)
        if (cacheImageObject != null) {
            Timber.d("ImageCache -> getCacheImageFromImageUrl: $cacheImageObject")
            val lastModified = cacheImageObject.getLastModified()
            if (ignoreTimer) {
                Timber.d("ImageCache -> forceUrlReload: $imageUrl")
                checkLastModifiedAndLoad(imageView, imageUrl, lastModified, callback)
            } else if (dateUtil.isOlderThanMinutes(cacheImageObject.getLastHeadRequest(), 60)) {
                Timber.d("ImageCache -> isMoreThan24HoursAgo: $imageUrl")
                checkLastModifiedAndLoad(imageView, imageUrl, lastModified, callback)
            } else {
                loadImageWithGlide(imageView, imageUrl, lastModified, callback)
            }
        } else {
            Timber.w("ImageCache -> getCacheImageFromImageUrl ($imageUrl) returned null")
            // With no cache record, -1 is passed, so if the header request also returns 0 the
            // image loads without a signature.
            checkLastModifiedAndLoad(imageView, imageUrl, -1L, callback)
        }
    }

    class GlideLoadListener(
        private val imageUrl: String,
        private val callback: ImageLoadCallback,
        private val imageView: ImageView?
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            Timber.w("ImageCache -> Glide onLoadFailed url=" + imageUrl + ", exception=" + (e?.message ?: "null"))
            callback.onImageLoadFailed(imageView)
            // Returning false lets Glide carry on with its own failure handling on the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            Timber.d("ImageCache -> Glide onResourceReady: url=" + imageUrl + ", dataSource=" + dataSource)
            callback.onImageLoaded(imageView)
            // Returning false lets Glide set the drawable into the ImageView as usual.
            return false
        }
    }
}
