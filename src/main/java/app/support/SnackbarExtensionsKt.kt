/*
 * Builds app-styled Material snackbars and shows them with preset actions. Every entry point goes
 * through createSnackbar, which anchors the bar on a view and applies colors and text layout;
 * callers then pick a show helper to attach an action. Activity and fragment variants anchor on
 * the activity's content view, and dialog variants anchor on the dialog's own view.
 */
package app.support

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.R.id
import com.google.android.material.snackbar.Snackbar
import kotlin.system.exitProcess

fun Activity.activitySnackbarRes(@StringRes messageRes: Int): Snackbar = activitySnackbar(getString(messageRes))

fun Activity.activitySnackbar(message: String): Snackbar = createSnackbar(findViewById(android.R.id.content), message)

fun DialogFragment.dialogSnackbarRes(@StringRes messageRes: Int): Snackbar {
    val message = this.requireView().context.getString(messageRes)

    return dialogSnackbar(message)
}

fun DialogFragment.dialogSnackbar(message: String): Snackbar = createSnackbar(this.view as ViewGroup, message)

fun BaseFragment.fragmentSnackbarRes(@StringRes messageRes: Int): Snackbar = this.requireActivity().activitySnackbarRes(messageRes)

fun BaseFragment.fragmentSnackbar(message: String): Snackbar = this.requireActivity().activitySnackbar(message)

/**
 * Passes 3000 as a custom duration in milliseconds. The message view is looked up by the Material
 * library's own id and set to show 2 to 6 lines.
 */
fun createSnackbar(layout: View, message: String): Snackbar {
    val snackbar = Snackbar.make(
        layout,
        message,
        3000
    )

    val sbView = snackbar.view
    sbView.setBackgroundColor(ContextCompat.getColor(layout.context, R.color.snackbar_background))

    val textView =  sbView.findViewById<TextView>(id.snackbar_text)
    textView.setTextColor(ContextCompat.getColor(layout.context, R.color.snackbar_text))
    textView.minLines = 2
    textView.maxLines = 6
    textView.gravity = Gravity.CENTER_VERTICAL

    snackbar.setActionTextColor(ContextCompat.getColor(layout.context, R.color.snackbar_actiontext))
    return snackbar
}

/**
 * Overrides any earlier duration with LENGTH_INDEFINITE, so the bar stays until the action or code
 * dismisses it.
 */
fun Snackbar.showWithAction(listener: View.OnClickListener) {
    this.setAction(R.string.ok, listener)
    this.duration = Snackbar.LENGTH_INDEFINITE
    this.show()
}

fun Snackbar.showWithDismissAction() = this.showWithAction { this.dismiss() }

/**
 * The close action finishes every activity in the task, then ends the process with status 0.
 */
fun Snackbar.showWithExit(activity: Activity) {
    this.setAction(R.string.close) {
        activity.finishAffinity()
        exitProcess(0)
    }
    this.show()
}

fun Snackbar.showWithActionResId(@StringRes actionText: Int, listener: View.OnClickListener) {
    this.setAction(actionText, listener)
    this.show()
}

fun Snackbar.showWithOk() {
    this.setAction(R.string.ok) { this.dismiss() }
    this.show()
}
