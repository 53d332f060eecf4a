/*
 * Builds shared AlertDialogs. A message dialog is returned unshown, a download prompt runs a
 * callback on OK, and an info dialog fills a view binding with device and build details and shows
 * it at once. Every call creates a new dialog from the given context.
 */
package app.support

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import app.ui.binding.DeviceInfoBinding

import at.apa.pdfwlclient.whitelabel.R


/**
 *  this object centralizes some common dialogs
 */
object DialogFactory {

    /**
     *  the title parameter is optional, it is not set if null or empty.
     */
    fun createMessageDialog(context: Context, message: String, title: String? = null): Dialog {
        val builder = AlertDialog.Builder(context)

        title?.let {
            if(it.isNotEmpty()) builder.setTitle(title)
        }

        // OK has no listener and relies on AlertDialog dismissing itself on a button click. The
        // caller must call show() on the returned dialog.
        return builder.setMessage(message)
            // R.string.ok Button should close the dialog
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    fun showDownloadAppDialog(context: Context, positiveClick: () -> Unit) {
        AlertDialog.Builder(context).apply {
            setMessage(context.getString(R.string.playstore_download_app))
            // Runs positiveClick from the button click, and the dialog then closes itself.
            setPositiveButton(
                R.string.ok
            ) { dialog, id ->
                positiveClick()
            }
            setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
        }.show()
    }

    fun showInfoDialog(context: Context, onMenuItemClick: Toolbar.OnMenuItemClickListener,
                       title: String?, deviceId: String?, clientVersion: String?, version: String?,
                       gitRevision: String?, fileSize: String?, region: String?, deviceType: String?) {

        val layoutInflater = LayoutInflater.from(context)
        val binding = DeviceInfoBinding.inflate(layoutInflater)

        // Null arguments are set as text, which a TextView shows as empty.
        binding.apply {
            toolbar.title = title
            this.deviceId.text = deviceId
            this.clientVersion.text = clientVersion
            this.version.text = version
            this.gitRevision.text = gitRevision
            this.fileSize.text = fileSize
            this.region.text = region
            this.deviceType.text = deviceType
        }

        binding.toolbar.inflateMenu(R.menu.menu_infodialog)
        // Toolbar menu clicks go to the caller's listener, and its return value decides whether
        // the click counts as handled.
        binding.toolbar.setOnMenuItemClickListener { item ->
            onMenuItemClick.onMenuItemClick(item)
        }

        // Unlike createMessageDialog, this dialog is shown immediately and not returned, so
        // callers hold no reference to dismiss it.
        val alertDialog = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
            .setPositiveButton(R.string.ok, null)
            .setView(binding.root)
            .create()
        alertDialog.show()
    }

}
