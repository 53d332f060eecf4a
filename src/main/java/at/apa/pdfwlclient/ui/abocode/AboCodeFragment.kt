/*
 * Shows the available vouchers and redeems a code that the user types, acting as the view for
 * VoucherPresenter. The presenter is attached in onCreate and detached in onDestroy. Loading and
 * redemption run as coroutines in the fragment's lifecycle scope and answer through
 * onAboCodesLoaded, onSuccess and onError. Connectivity callbacks swap the content for a
 * no-connection view, and vouchers are reloaded when the connection returns if none are cached. An
 * optional issue id from the arguments is handed back to the activity after a successful
 * redemption.
 */
package at.apa.pdfwlclient.ui.abocode

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import events.AppEventBus
import events.GeneralEvent
import kotlinx.coroutines.launch
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import app.support.NoConnectionInfo
import app.support.ViewHelper
import at.apa.pdfwlclient.data.model.api.Voucher
import timber.log.Timber
import app.ui.binding.AbocodeFragmentBinding
import app.voucher.VoucherAdapter
import app.voucher.VoucherPresenter
import app.voucher.VoucherView
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class AboCodeFragment : BaseFragment(), VoucherView {

    companion object {
        /**
         * issueId may be null; it is stored under BUNDLE_ISSUE_ID and read back in onCreateView.
         */
        fun newInstance(issueId: String? = null): AboCodeFragment {
            return AboCodeFragment().apply {
                arguments = Bundle().apply {
                    putString("BUNDLE_ISSUE_ID", issueId)
                }
            }
        }
    }

    @Inject
    lateinit var mAboCodeFragmentPresenter: VoucherPresenter

    @Inject
    lateinit var errorViewHelper: ViewHelper

    @Inject
    lateinit var aboCodeAdapter: VoucherAdapter

    @Inject
    lateinit var statsManager: StatsManager

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window,
     * so it may be called only while the view exists.
     */
    private var binding: AbocodeFragmentBinding? = null

    private var issueId: String? = null

    /**
     * The last list from the presenter; an empty list means nothing is loaded or none is
     * available, and onInternetConnected relies on this to decide whether to reload.
     */
    private var aboCodes: List<Voucher> = emptyList()

    private fun getBinding() = binding!!

    /* Lifecycle */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // Paired with detachView in onDestroy, so the presenter stays attached for the fragment's
        // whole lifetime, not just while its view exists.
        mAboCodeFragmentPresenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AbocodeFragmentBinding.inflate(inflater, container, false)
        arguments?.let {
            issueId = it.getString("BUNDLE_ISSUE_ID")
        }
        Timber.d("AboCodeFragment onCreateView: clickedIssueId=$issueId")
        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        mAboCodeFragmentPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.AboCodeScreen))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The input stays hidden until onInternetConnected or a failed redemption makes it
        // visible.
        getBinding().abocodeInputLayout.visibility = View.INVISIBLE
        lifecycleScope.launch {
            mAboCodeFragmentPresenter.loadVoucherData()
        }
        getBinding().abocodeNextButton.setOnClickListener {
            searchAboCode()
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        getBinding().noConnectionBinding.noconnection.visibility = View.GONE
        getBinding().abocodeInputLayout.visibility = View.VISIBLE
        getBinding().abocodeNextButton.visibility = View.VISIBLE
        getBinding().abocodeRecyclerView.visibility = View.VISIBLE
        // Reloads only when nothing is cached, for example after the screen opened offline; a list
        // that is already loaded is kept.
        if (aboCodes.isEmpty()) {
            lifecycleScope.launch {
                mAboCodeFragmentPresenter.loadVoucherData()
            }
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // INVISIBLE keeps the hidden views' space in the layout, unlike the GONE that setLoading
        // uses.
        errorViewHelper.showNoConnection(NoConnectionInfo.AboCode, getBinding().noConnectionBinding.noconnection)
        getBinding().noConnectionBinding.noconnection.visibility = View.VISIBLE
        getBinding().abocodeInputLayout.visibility = View.INVISIBLE
        getBinding().abocodeNextButton.visibility = View.INVISIBLE
        getBinding().abocodeRecyclerView.visibility = View.INVISIBLE
    }

    /**
     * Called only for a non-empty list; the adapter receives the data and item layout before it is
     * attached to the view.
     */
    private fun setupRecyclerView() {
        with(getBinding().abocodeRecyclerView) {
            setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(activity)
            setLayoutManager(layoutManager)
            aboCodeAdapter.setVouchers(aboCodes)
            aboCodeAdapter.setLayoutResId(R.layout.item_abocode)
            setAdapter(aboCodeAdapter)
        }
    }

    /* Actions */

    private fun searchAboCode() {
        // Only an empty string is rejected; whitespace-only input is passed to the presenter
        // unchanged.
        val toSearch = getBinding().abocodeEditText.text.toString()
        when {
            toSearch.isEmpty() -> showMessageRes(R.string.abocode_invalidinput)
            else -> {
                setLoading(true)
                lifecycleScope.launch {
                    mAboCodeFragmentPresenter.consumeVoucher(toSearch)
                }
            }
        }
    }

    /**
     * Loading hides the input with GONE. Only onError calls this with false, because a successful
     * redemption finishes the activity instead.
     */
    private fun setLoading(isLoadingEnabled: Boolean) = when {
        isLoadingEnabled -> {
            dismiss()
            getBinding().abocodeInputLayout.visibility = View.GONE
        }
        else -> {
            finishView()
            getBinding().abocodeInputLayout.visibility = View.VISIBLE
        }
    }

    /* Interface Implementation */

    override fun onAboCodesLoaded(aboCodes: List<Voucher>) {
        this.aboCodes = aboCodes
        // An empty list sets up nothing, and the stored empty list lets a later reconnect load
        // again.
        if (aboCodes.isNotEmpty()) {
            setupRecyclerView()
        }
    }

    override fun onSuccess(successMessage: String) {
        AppEventBus.post(GeneralEvent.Message(successMessage))
        // With an issue id, the activity returns result code 3085 carrying the id back under the
        // same key; without one, it finishes with no result set.
        if (issueId != null) {
            requireActivity().setResult(
                3085,
                Intent().apply {
                    putExtra("BUNDLE_ISSUE_ID", issueId)
                },
            )
        }
        requireActivity().finish()
    }

    /**
     * Restores the input so the user can correct the code and try again.
     */
    override fun onError(errorMessage: String) {
        setLoading(false)
        showToast(errorMessage)
    }
}
