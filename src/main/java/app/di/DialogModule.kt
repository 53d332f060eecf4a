/*
 * Exposes the host of a wrapped DialogFragment and builds an issue opener for it.
 */
package app.di

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.issue.IssueOpenCoordinator
import app.issue.IssueOpenManager

class DialogModule(private val dialogFragment: DialogFragment) {
    /**
     * requireActivity throws IllegalStateException when the dialog is not attached, so call this
     * only while it is.
     */
    fun getActivity(): Activity = dialogFragment.requireActivity()

    fun getFragment(): Fragment = dialogFragment

    fun provideIssueOpener(
        activity: Activity,
        issueOpenManager: IssueOpenManager
    ) = IssueOpenCoordinator(activity, issueOpenManager)
}
