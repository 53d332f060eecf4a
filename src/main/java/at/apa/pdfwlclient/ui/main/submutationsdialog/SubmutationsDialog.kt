/*
 * Lists the sub-issues of an issue in a horizontal row inside an alert dialog and passes a tap on
 * to the hosting fragment. The arguments written by newInstance carry the sub-issues and the main
 * issue. onCreateDialog first injects dependencies, then reads those arguments back, titles the
 * dialog with the main issue's mutation name and fills a SUBMUTATION_DIALOG adapter. As an
 * IssueClickListener, the dialog forwards clicks to its parent fragment and shows messages as a
 * Snackbar over itself.
 */
package at.apa.pdfwlclient.ui.main.submutationsdialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.FragmentModule
import app.issues.adapter.IssueAdapterType
import app.issues.adapter.IssueClickListener
import app.issues.adapter.IssueItemAdapterFactory
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.snackbar.Snackbar

/**
 * The sub-issues (editions) of an issue, shown by a main screen tab (its parent fragment) before the issue opens: a
 * tap opens the chosen sub-issue through the tab.
 */
class SubmutationsDialog : DialogFragment(), IssueClickListener {
    /**
     * Filled by the fragment injector at the start of onCreateDialog, so it must not be read
     * before that.
     */
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection must come first, because the adapter factory it supplies is used a few lines
        // below.
        APAWlApp.getInstance(requireContext()).applicationComponent.componentFactory()
            .createFragmentInjector(FragmentModule(this)).inject(this)
        val args = requireArguments()
        // A missing list gives an empty row instead of a crash. A missing main issue leaves the
        // title empty.
        val subIssues = BundleCompat.getParcelableArrayList(args, BUNDLE_SUBISSUES, IssueResponse::class.java).orEmpty()
        val mainIssue = BundleCompat.getParcelable(args, BUNDLE_MAINISSUE, IssueResponse::class.java)

        // Inflated without a parent, because the AlertDialog supplies the container through
        // setView.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_submutations, null)
        view.findViewById<TextView>(R.id.submutations_title)!!.text = mainIssue?.mutation?.name
        val adapter = issueItemAdapterFactory.create(IssueAdapterType.SUBMUTATION_DIALOG)
        adapter.addIssues(subIssues)
        view.findViewById<RecyclerView>(R.id.submutations_recyclerview)!!.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
        // The close button has no listener of its own; the AlertDialog dismisses itself when the
        // button is pressed.
        return AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle).setView(view)
            .setNegativeButton(R.string.close, null).create()
    }

    /** Download progress is drawn only while the dialog is on screen. */
    fun isDialogVisible(): Boolean = dialog?.isShowing == true

    /**
     * Ignores the position and the widget. A parent that is not a MainBaseFragment makes the tap
     * do nothing. The false flag is passed on unchanged.
     */
    override fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        (parentFragment as? MainBaseFragment)?.onIssueClick(issueResponse, false)
    }

    override fun showMessage(messageRes: Int) {
        // Anchored to the dialog window's decor view so the Snackbar appears over the dialog. With
        // no dialog, nothing is shown.
        dialog?.window?.decorView?.let { Snackbar.make(it, messageRes, Snackbar.LENGTH_LONG).show() }
    }

    companion object {
        private const val BUNDLE_SUBISSUES = "BUNDLE_SUBISSUES"
        private const val BUNDLE_MAINISSUE = "BUNDLE_MAINISSUE"

        fun newInstance(subIssues: List<IssueResponse>, mainIssue: IssueResponse): SubmutationsDialog =
            SubmutationsDialog().apply {
                arguments = Bundle().apply {
                    // Copied into an ArrayList, because putParcelableArrayList accepts only that
                    // type.
                    putParcelableArrayList(BUNDLE_SUBISSUES, ArrayList(subIssues))
                    putParcelable(BUNDLE_MAINISSUE, mainIssue)
                }
            }
    }
}
