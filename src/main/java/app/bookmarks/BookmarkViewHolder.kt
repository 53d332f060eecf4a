/*
 * Binds one bookmark row: it fills the text fields and the readable marker, sends clicks to the
 * shared callback, and shows the selection state. Each tap, long press or icon tap checks the
 * callback's isActionModeActive flag when the event happens, so the same row can either open an
 * item or toggle its selection without being rebound. A full bind also slides the content sideways
 * and shows the selection icon while action mode is on. bindSelection on its own only swaps the
 * checked or unchecked drawable, so the adapter can update selection through payloads without
 * redoing the whole row.
 */
package app.bookmarks

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.ui.binding.ItemBookmarkBinding
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.whitelabel.R
import bookmarks.BookmarksCallback

class BookmarkViewHolder(itemView: View,
  private val bookmarksCallback: BookmarksCallback) : RecyclerView.ViewHolder(itemView) {
  companion object {
    private val TAG = BookmarkViewHolder::class.java.simpleName
  }

  private var binding = ItemBookmarkBinding.bind(itemView)

  /**
   * Both drawables are built once per holder and reused on every bindSelection call instead of
   * being created on each bind.
   */
  private val checkedDrawable = VectorDrawableCompat.create(itemView.context.resources,
      R.drawable.ic_check_circle_24dp, null)
  private val uncheckedDrawable = VectorDrawableCompat.create(
      itemView.context.resources, R.drawable.ic_radio_button_unchecked_24dp, null)

  /**
   * translationX is animated to an absolute target: a fixed offset while selection is shown and
   * zero otherwise. Rebinding a row that is already in place therefore produces no visible
   * movement.
   */
  private fun animateSelection(visible: Boolean) {
    val posX = if (visible) {
      105F
    } else {
      0F
    }

    val set = AnimatorSet()
    set.duration = 50

    set.playTogether(
        ObjectAnimator.ofFloat(
            binding.bookmarkContent, "translationX", posX)
    )
    set.start()
  }

  /**
   * The listeners below capture this position, so it must be the row's position at bind time.
   */
  fun bind(item: Bookmark, position: Int) {
    binding.issueTitle.text = item.issueTitle
    binding.newsItemName.text = item.newsItemName
    binding.issueDate.text = item.issueDate
    binding.newsItemLead.text = item.newsItemLead

    binding.bookmarkContent.setOnClickListener {

      if(bookmarksCallback.isActionModeActive) {
        bookmarksCallback.onItemSelected(position)
      } else {
        bookmarksCallback.onItemClick(item)
      }
    }

    binding.bookmarkContent.setOnLongClickListener {
      if(bookmarksCallback.isActionModeActive) {
        bookmarksCallback.onItemSelected(position)
      } else {
        bookmarksCallback.onItemLongPressed(position)
      }
      // Returning true consumes the long press, so the plain click listener does not fire as well.
      true
    }

    binding.selectionIcon.setOnClickListener {
      if (bookmarksCallback.isActionModeActive) {
        bookmarksCallback.onItemSelected(position)
      }
    }

    binding.selectionIcon.setOnLongClickListener {
      if (bookmarksCallback.isActionModeActive) {
        bookmarksCallback.onItemSelected(position)
      }
      true
    }

    if (item.isReadable) {
      binding.readableIcon.visibility = View.VISIBLE
    } else {
      // INVISIBLE rather than GONE keeps the icon's space reserved, so the text layout does not
      // shift between readable and unreadable rows.
      binding.readableIcon.visibility = View.INVISIBLE
    }

    if (bookmarksCallback.isActionModeActive) {
      binding.selectionIcon.visibility = View.VISIBLE
      animateSelection(true)
      bindSelection(position, bookmarksCallback.isSelected(position))
    } else {
      binding.selectionIcon.visibility = View.GONE
      animateSelection(false)
      bindSelection(position, false)
    }
  }

  fun bindSelection(position: Int, visible: Boolean) {
    timber.log.Timber.d("bindSelectionOnly position=$position, visible=$visible")
    binding.selectionIcon.setImageDrawable(if (visible) checkedDrawable else uncheckedDrawable)
  }
}
