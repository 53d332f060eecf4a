/*
 * Runs the contextual action bar for selecting issues. onCreateActionMode inflates the menu, keeps
 * the mode and menu, and tints both icons. setSelectedCount then sets the title and enables or
 * greys out the delete item, which has an effect only after onCreateActionMode has stored the mode
 * and menu. Clicks on delete and select-all, and the end of the mode, go to the stored fragment.
 */
package zalnolor

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.support.ViewHelper
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import at.apa.pdfwlclient.whitelabel.R

/**
 * Action mode for selecting issues. Menu clicks and the end of the mode are forwarded to the
 * fragment from setFragment, which must be a ZalnoLorFragment or null, or the casts below throw.
 */
class ZalnoLorActionModeCallback(private val context: Context, private val viewUtil: ViewHelper) : ActionMode.Callback {

    private var actionMode: ActionMode? = null
    private var menu: Menu? = null

    private var fragment: Fragment? = null

    private fun updateDeleteItem(enabled: Boolean) {
        // The icon gets the disabled colour when the item is off, so its look follows isEnabled.
        val color = if (enabled) ContextCompat.getColor(context, R.color.toolbar_icon_tint)
        else ContextCompat.getColor(context, R.color.toolbar_icon_tint_disabled)
        menu?.let {
            // The item comes from the menu inflated in onCreateActionMode, so this step runs only
            // after that menu has been stored.
            val item = it.findItem(R.id.menu_edit_delete_issues)
            item.isEnabled = enabled
            viewUtil.tintDrawable(item.icon, color)
        }
    }

    fun setSelectedCount(selectedCount: Int) {
        actionMode?.let { actionMode ->
            if (selectedCount == 0) {
                actionMode.title = ""
                updateDeleteItem(false)
            } else {
                val selectedText = fragment?.requireActivity()?.resources?.getString(R.string.zalnolor_selected)
                actionMode.title = "$selectedCount $selectedText"
                updateDeleteItem(true)
            }
        }
    }

    fun setFragment(fragment: Fragment?) {
        this.fragment = fragment
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit_delete_issues -> {
                val zalnoLorFragment = fragment as ZalnoLorFragment?
                zalnoLorFragment?.deleteSelectedIssues()
            }
            R.id.menu_edit_selectall -> {
                val zalnoLorFragment = fragment as ZalnoLorFragment?
                zalnoLorFragment?.toggleAllSelection()
            }
            else -> {
            }
        }
        // Returning false reports the click as unhandled, and this method does not finish the
        // mode.
        return false
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        actionMode = mode
        this.menu = menu
        val inflater = mode.menuInflater
        inflater.inflate(R.menu.menu_zalnolor_actionmode, menu)

        // tint the action mode icons
        val primaryColor = ContextCompat.getColor(context, R.color.toolbar_icon_tint)

        viewUtil.tintDrawable(menu.findItem(R.id.menu_edit_delete_issues).icon, primaryColor)
        viewUtil.tintDrawable(menu.findItem(R.id.menu_edit_selectall).icon, primaryColor)

        // Returning true lets ActionMode start the mode with the inflated menu.
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        timber.log.Timber.i("## onDestroyActionMode ZalnoLorActionModeCallback")
        val zalnoLorFragment = fragment as ZalnoLorFragment?
        zalnoLorFragment?.onActionModeFinished()
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }
}
