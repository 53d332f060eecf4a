/*
 * Shows a bottom sheet that offers to open one issue and passes the open request to the injected
 * issue-opening manager. newInstance packs the caller, issue and position data into arguments, and
 * onCreate injects dependencies and reads those arguments back. onDialogViewCreated then binds the
 * view, fills a one-item horizontal list and wires the buttons. The download button and item
 * clicks both lead to openIssue, which runs the open in lifecycleScope; if the manager's callback
 * fires, it opens the auth view through resultLauncher, and the coordinator receives the returned
 * result. A local flag blocks a second show until the view is destroyed.
 */
package at.apa.pdfwlclient.ui.issuebottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.data.NativeAuthViewLauncher
import app.issue.IssueOpenCoordinator
import app.issue.IssueOpenManager
import app.issue.IssueOpenMetaData
import app.issues.adapter.IssueAdapterType
import app.issues.adapter.IssueClickListener
import app.issues.adapter.IssueItemAdapterFactory
import app.prefs.AppConfig
import app.prefs.ClientSettingsHelper
import app.stats.wrapper.StatsManager
import app.support.DateUtil
import app.ui.binding.IssueBottomSheetBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

class IssueBottomSheetFragment : BaseBottomSheetDialogFragment(), IssueClickListener {
    private var _binding: IssueBottomSheetBinding? = null
    /**
     * Valid only between onDialogViewCreated and onDestroyView; the !! throws if the binding is
     * read outside that window.
     */
    private val binding: IssueBottomSheetBinding get() = _binding!!

    companion object {
        val TAG = IssueBottomSheetFragment::class.java.simpleName

        /**
         * The keys written here must match the keys onCreate reads; caller and issue go in as
         * Parcelables.
         */
        fun newInstance(caller: IssueBottomSheetCaller, issue: IssueResponse, articleTitle: String?, pageId: String?, newsItemId: String?, pagePosition: Int) = IssueBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putParcelable("BUNDLE_CALLER", caller)
                putParcelable("BUNDLE_ISSUERESPONSE", issue)
                putString("BUNDLE_ARTICLETITLE", articleTitle)
                putString("BUNDLE_PAGE_ID", pageId)
                putString("BUNDLE_NEWSITEM_ID", newsItemId)
                putInt("BUNDLE_PAGE_POSITION", pagePosition)
            }
        }
    }

    private var caller: IssueBottomSheetCaller? = null
    private var issueResponse: IssueResponse? = null
    private var pageId: String? = null
    private var newsItemId: String? = null
    /**
     * Replaced in onCreate, where a missing argument gives -1 rather than this 0.
     */
    private var pagePosition: Int = 0
    private var articleTitle: String = ""

    /**
     * Set in showSheet and cleared in onDestroyView; it is separate from the Fragment's own added
     * state.
     */
    private var isAdded: Boolean = false

    /**
     * The launcher is registered in a field initializer so that it exists before the fragment is
     * created, which registerForActivityResult requires.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleActivityResult)

    /**
     * This is lazy so the factory is first used after onCreate has injected it; touching
     * issueAdapter earlier would hit an uninitialized lateinit.
     */
    private val lazyIssueAdapter = lazy {
        issueItemAdapterFactory.create(IssueAdapterType.ISSUE_BOTTOMSHEET)
    }
    private val issueAdapter
        get() = lazyIssueAdapter.value

    @Inject lateinit var issueOpenManager: IssueOpenManager
    @Inject lateinit var issueItemAdapterFactory: IssueItemAdapterFactory
    @Inject lateinit var dateUtil: DateUtil
    @Inject lateinit var statsManager: StatsManager
    @Inject lateinit var assetsHelper: AppConfig
    @Inject lateinit var assetsProvider: ClientSettingsHelper
    @Inject lateinit var authViewManager: NativeAuthViewLauncher
    @Inject lateinit var issueOpenActivityHandler: IssueOpenCoordinator

    fun showSheet(fragmentManager: FragmentManager) {
        Timber.i("## initDialogFragment $TAG")

        // A repeated call on the same instance only logs until onDestroyView resets the flag.
        if (!isAdded) {
            isAdded = true
            show(fragmentManager, "IssueBottomSheetFragment_FLAG")
        } else {
            Timber.w("initDialogFragment: already added, do not open second bottomSheet...")
        }
    }

    override val layoutResId = R.layout.dialog_bottomsheet_issue

    override fun onDialogViewCreated(dialog: Dialog, view: View) {
        Timber.i("## onDialogSetup $TAG")

        _binding = IssueBottomSheetBinding.bind(view)

        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = issueAdapter
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        // expand bottomsheet (peakheight == maxheightofbottomsheet)
        dialog.setOnShowListener { di -> expandSheet(view, di) }

        // This is reset on every view creation because onDownloadClick disables the button.
        binding.positiveButton.isEnabled = true
        binding.positiveButton.setOnClickListener(::onDownloadClick)
        binding.closeButton.setOnClickListener(::onCloseClick)

        val bottomSheetText = binding.bottomSheetText
        // A null caller, for example a missing argument, leaves the text empty.
        bottomSheetText.text =
            when (caller) {
                IssueBottomSheetCaller.BOOKMARK -> getString(R.string.bottomsheet_issuedownload_text_bookmark, articleTitle)
                IssueBottomSheetCaller.SEARCH -> getString(R.string.bottomsheet_issuedownload_text_search, articleTitle)
                IssueBottomSheetCaller.OTHER -> getString(R.string.bottomsheet_issuedownload_text_other)
                else -> ""
            }

        issueResponse?.let { issue ->
            binding.bottomSheetTitle.text = issue.issueName + ",\n" + dateUtil.formatMpsDefaultDate(issue.issueDate)
            // This hides the title when the config flag is set; the text below is still shown.
            binding.bottomSheetTitle.visibility = if (assetsHelper.isShowMutationNameInsteadOfIssueDate) View.GONE else View.VISIBLE
            binding.bottomSheetText.visibility = View.VISIBLE

            // The list always holds this single issue.
            issueAdapter.setIssues(listOf(issue))
            issueAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogFragmentComponent.inject(this)

        issueResponse = arguments?.let { BundleCompat.getParcelable(it, "BUNDLE_ISSUERESPONSE", IssueResponse::class.java) }

        articleTitle = arguments?.getString("BUNDLE_ARTICLETITLE", "") ?: ""
        pageId = arguments?.getString("BUNDLE_PAGE_ID", "")
        newsItemId = arguments?.getString("BUNDLE_NEWSITEM_ID", "")
        // This yields -1 when the key or the whole arguments bundle is missing; the value is
        // passed on unchanged in IssueOpenMetaData.
        pagePosition = arguments?.getInt("BUNDLE_PAGE_POSITION", -1) ?: -1
        caller = arguments?.let { BundleCompat.getParcelable(it, "BUNDLE_CALLER", IssueBottomSheetCaller::class.java) }

        Timber.d("## BottomSheet arguments: caller=$caller, pageId=$pageId, newsItemId=$newsItemId, pagePosition=$pagePosition")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reading issueAdapter here creates the adapter if it was never accessed, before its
        // subscriptions are unregistered.
        issueAdapter.unregisterSubscriptions()
        isAdded = false
        _binding = null
    }

    /**
     * commitAllowingStateLoss avoids the exception that commit throws after onSaveInstanceState;
     * the added sheet may then be lost if state is restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * The stats event uses the clicked issue, but openIssue() opens the issue stored from the
     * arguments.
     */
    override fun onIssueClick(position: Int, issueResponse: IssueResponse, dashboardWidget: DashboardWidget?) {
        statsManager.logEvent(StatsEvent.IssueSelectedByUser, issueResponse)
        openIssue()
    }

    override fun onIssueSelected(position: Int, issueResponse: IssueResponse) = onIssueClick(position, issueResponse, null)

    override fun onIssueDebugClick(issueResponse: IssueResponse) = DebugInfoScreenActivity.start(requireContext(), issueResponse)

    /**
     * Does nothing when no issue was passed in.
     */
    private fun openIssue() {
        issueResponse?.let {
            openIssue(it)
        }
    }

    private fun openIssue(issueResponse: IssueResponse) {
        // isBackgroundDownload is false for this user-started open; the page and news-item ids are
        // passed through so the issue can open at that spot.
        val metaData = IssueOpenMetaData(
            isBackgroundDownload = false,
            newsItemId = newsItemId,
            pageId = pageId,
            pagePosition = pagePosition
        )
        lifecycleScope.launch {
            // The trailing lambda is called with the issue response, an auth error and a
            // force-logout flag; it opens the auth view for that issue.
            issueOpenManager.openIssue(issueResponse.issueId, metaData, issueOpenActivityHandler) { response, authError , forceLogout ->
                Timber.w("handleInvalidAboException in IssueBottomSheetFragment with issueId=%s", response.issueId)

                authViewManager.openAuthViewForIssueAfterInvalidAboException(
                    this@IssueBottomSheetFragment,
                    resultLauncher,
                    TAG,
                    response.issueId,
                    response.mutation.name,
                    response.mutation.shortcut,
                    newsItemId,
                    dateUtil.formatIsoDate(response.issueDate),
                    response.firstPageThumbUrl,
                    when(forceLogout){
                        true -> authError.copy(message = requireActivity().getString(R.string.message_automatic_oauth2_logout))
                        false -> authError
                    }
                )

                // The button is re-enabled on the UI thread whatever thread the callback runs on,
                // so the user can try again after the auth flow.
                requireActivity().runOnUiThread {
                    binding.positiveButton.isEnabled = true
                }
            }
        }
    }


    /**
     * Results from the auth view launched above are passed to the coordinator, which decides
     * whether the issue opening continues.
     */
    private fun handleActivityResult(activityResult: ActivityResult) {
        Timber.i("onActivityResult in $TAG (${activityResult.resultCode},${activityResult.data}")
        lifecycleScope.launch {
            issueOpenActivityHandler.handleIssueOpeningResult(activityResult)
        }
    }

    fun onCloseClick(view: View) {
        this.dismiss()
    }

    /**
     * Disabling the button blocks repeat taps while the open runs; only the auth callback or a new
     * view enables it again.
     */
    fun onDownloadClick(view: View) {
        issueResponse?.let {
            binding.positiveButton.isEnabled = false
            Timber.d("IssueOpen -> onIssueClick ${it.issueId} IssueBottomSheet-DownloadButton")
            openIssue()
        }
    }

    /**
     * view.parent is the sheet container inside the CoordinatorLayout; setting peekHeight to its
     * full height makes the sheet open fully expanded; di is not used.
     */
    fun expandSheet(view: View, di: DialogInterface) {
        val dialog = (view.parent as View).parent as CoordinatorLayout
        val b = BottomSheetBehavior.from((view.parent as View))
        b.peekHeight = (view.parent as View).height
        dialog.parent.requestLayout()
    }

    /**
     * The caller is parcelled by its name alone; createFromParcel rebuilds it with valueOf, which
     * throws on a null or unknown name.
     */
    enum class IssueBottomSheetCaller : Parcelable {
        SEARCH, BOOKMARK, OTHER;

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = with (dest) {
            writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<IssueBottomSheetCaller> {
                override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
                override fun newArray(size: Int) = arrayOfNulls<IssueBottomSheetCaller>(size)
            }
        }
    }
}
