/*
 * Runs the contextual action bar used for editing bookmarks. onCreateActionMode stores the mode
 * and its menu, then inflates and tints the delete and select-all items; until it has run,
 * updateSelection has nothing to update. setFragment must supply a BookmarksFragment before any
 * menu action or teardown, because item clicks are forwarded to its deleteSelectedBookmarks and
 * toggleAllSelection, and destruction calls its onFinishedActionMode. After that, updateSelection
 * keeps the title and the delete item's state in step with the selected count.
 */
package app.bookmarks

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.support.ViewHelper
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.whitelabel.R

class BookmarksActionModeCallback(
  private val context: Context,
  private val viewUtil: ViewHelper
) : ActionMode.Callback {
  private var bookmarksFragment: Fragment? = null
  private var actionMode: ActionMode? = null
  private var menu: Menu? = null

  /**
   * Enabling and tinting are always done together, so a disabled delete item also looks greyed
   * out; nothing happens while no menu is stored.
   */
  private fun tintDeleteIcon(enabled: Boolean) {
    val tintColor = if (enabled) {
      ContextCompat.getColor(context,
          R.color.toolbar_icon_tint)
    } else {
      ContextCompat.getColor(context, R.color.toolbar_icon_tint_disabled)
    }

    menu?.let { menu ->
      val deleteItem = menu.findItem(R.id.menu_edit_delete_bookmarks)
      deleteItem.isEnabled = enabled
      viewUtil.tintDrawable(deleteItem.icon, tintColor)
    }

  }

  /**
   * This does nothing until onCreateActionMode has run. With zero selected, the title is cleared
   * and delete is disabled and greyed. With 3 selected, the title is "3 " followed by the
   * zalnolor_selected string.
   */
  fun updateSelection(selected: Int) {
    actionMode?.let {
      if (selected == 0) {
        it.title = ""
        tintDeleteIcon(false)
      } else {
        // The label is loaded through the fragment's activity, so it depends on setFragment having
        // been called with a fragment that is attached.
        val selectedStr = bookmarksFragment?.requireActivity()?.resources?.getString(
            R.string.zalnolor_selected)
        it.title = "$selected $selectedStr"
        tintDeleteIcon(true)
      }
    }
  }

  fun setFragment(fragment: Fragment?) {
    bookmarksFragment = fragment
  }

  override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
    when(menuItem.itemId) {
      R.id.menu_edit_delete_bookmarks -> {
        (bookmarksFragment as BookmarksFragment?)?.deleteSelectedBookmarks()
      }
      R.id.menu_edit_selectall -> {
        (bookmarksFragment as BookmarksFragment?)?.toggleAllSelection()
      }
      else -> {
      }
    }
    // Returning false reports the click as not handled by this callback, even though it has
    // already been forwarded to the fragment.
    return false
  }

  override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
    this.actionMode = actionMode
    this.menu = menu

    actionMode.menuInflater.inflate(R.menu.menu_bookmarks_actionmode, menu)
    val tintColor = ContextCompat.getColor(context,
        R.color.toolbar_icon_tint)
    viewUtil.tintDrawable(menu.findItem(R.id.menu_edit_delete_bookmarks).icon,
        tintColor)
    viewUtil.tintDrawable(menu.findItem(R.id.menu_edit_selectall).icon, tintColor)
    // Returning true lets the action mode be created and shown with the tinted menu.
    return true
  }

  override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
    return true
  }

  override fun onDestroyActionMode(actionMode: ActionMode) {
    timber.log.Timber.i("## onDestroyActionMode BookmarksActionModeCallback")
    (bookmarksFragment as BookmarksFragment).onFinishedActionMode()
  }
}
