/*
 * Shows the grouped region list, keeps track of the region the user has picked, and acts as the
 * RegionView a RegionPresenter talks to. The presenter is attached in onCreate and detached in
 * onDestroy, while the binding exists only between onCreateView and onDestroyView, so view
 * callbacks must fall inside that window. Loading starts in onViewCreated, and the presenter
 * answers through onRegionsLoaded, onDataLoaded and setSelectedRegion. A pick is stored locally
 * and also sent through the presenter, and leaving by back press or the next button is refused
 * with a toast until a region is known.
 */
package at.apa.pdfwlclient.ui.regions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.ui.BaseFragment
import app.ui.binding.RegionsBinding
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import logging.Logger
import app.region.RegionPresenter
import app.region.RegionView
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperRegionChange
import app.support.NoConnectionInfo
import app.support.addFragmentBackPressCallback

class RegionsFragment : BaseFragment(), RegionView {

    @Inject
    lateinit var regionsFragmentPresenter: RegionPresenter

    /**
     * Null outside the view lifecycle, so the !! accesses below throw if a callback arrives after
     * onDestroyView.
     */
    private var binding: RegionsBinding? = null


    private fun requireBinding(): RegionsBinding {
        return binding!!
    }

    @Inject
    lateinit var statsManager: StatsManager

    /**
     * Set either from a region flagged as selected in the loaded data or by a user pick; a
     * non-null value is what lets the screen be left.
     */
    private var selectedRegion: Region? = null

    private var onBackPressedCallback: OnBackPressedCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inject
        component.inject(this@RegionsFragment)

        // Attach the view to the presenter
        regionsFragmentPresenter.attachView(this@RegionsFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate
        binding = RegionsBinding.inflate(inflater, container, false)

        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detach the presenter from the view
        regionsFragmentPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Each onViewCreated registers a new callback, so the old one is removed with its view to
        // keep only one registered at a time.
        onBackPressedCallback?.remove()
        onBackPressedCallback = null

        binding = null
    }

    /**
     * Starts true and is only ever set to false, once a region becomes known; it is handed to the
     * back-press helper together with the toast handler.
     */
    private val noRegionSelected = MutableLiveData(true)

    /**
     * Logs a RegionSelect event on every resume, so returning to this screen is counted again.
     */
    override fun onResume() {
        super.onResume()
        statsManager.logStatsWrapper(
            AnalyticsEvent(
                statsEvent = StatsEvent.RegionSelect
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onBackPressedCallback = addFragmentBackPressCallback(noRegionSelected) {
            onBackPressedNoRegion()
        }

        // The list stays hidden until the presenter reports loaded data or the connection returns.
        binding!!.regionRecyclerView.visibility = View.INVISIBLE

        lifecycleScope.launch {
            regionsFragmentPresenter.loadRegions()
        }
    }

    private fun onBackPressedNoRegion() {
        showToast(getString(at.apa.pdfwlclient.whitelabel.R.string.region_selection_needed))
    }

    fun hasRegionBeenSelected(): Boolean {
        Logger.log("hasRegionBeenSelected: ${selectedRegion != null}, selectedRegion: $selectedRegion")
        return selectedRegion != null
    }

    override fun onDataLoaded() {
        finishView()

        binding!!.regionRecyclerView.visibility = View.VISIBLE
        binding!!.regionNext.visibility = View.VISIBLE
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        binding!!.noConnectionLayout.noconnection.visibility = View.GONE
        binding!!.regionRecyclerView.visibility = View.VISIBLE
        binding!!.regionNext.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        viewUtil.showNoConnection(
            NoConnectionInfo.Region2,
            binding!!.noConnectionLayout.noconnection
        )

        binding!!.noConnectionLayout.noconnection.visibility = View.VISIBLE
        binding!!.regionRecyclerView.visibility = View.INVISIBLE
        binding!!.regionNext.visibility = View.INVISIBLE
    }

    override fun onRegionsLoaded(regionGroupsWithRegions: List<RegionGroupWithRegions>) {

        // Every group is scanned without stopping, so if several regions are flagged the last
        // wins: groups [A: a1, B: b1*, b2*] leave b2 selected. With none flagged, selectedRegion
        // keeps its previous value and a null shortcut may be passed on.
        for (regionGroupWithRegions in regionGroupsWithRegions) {
            for (region in regionGroupWithRegions.regions) {
                if (region.isSelected) {
                    selectedRegion = region
                    noRegionSelected.value = false

                    Logger.log("onRegionsLoaded -> setSelectedRegion -> region: $selectedRegion")
                }
            }
        }

        regionsFragmentPresenter.setupRecycler(
            binding!!.regionRecyclerView,
            regionGroupsWithRegions,
            selectedRegion?.shortCut
        )

        binding!!.regionNext.setOnClickListener { v: View ->
            onSelectionButtonClick(v)
        }
        binding!!.regionNext.requestFocus()

        // Without a connection the list stays hidden, and onInternetConnected reveals it later.
        if (isConnected) {
            binding!!.regionRecyclerView.visibility = View.VISIBLE
        }
    }

    override fun setSelectedRegion(selectedRegion: Region) {
        this.selectedRegion = selectedRegion
        noRegionSelected.value = false

        Logger.log("setSelectedRegion -> region: ${this.selectedRegion}")
        // The send is started from lifecycleScope and still completes if the fragment is destroyed first.
        lifecycleScope.launch(NonCancellable) {
            regionsFragmentPresenter.sendRegion(selectedRegion)
        }

        // After a pick, the list and the next button stay hidden until onDataLoaded or
        // onInternetConnected makes them visible again.
        binding!!.regionRecyclerView.visibility = View.INVISIBLE
        binding!!.regionNext.visibility = View.INVISIBLE
        statsManager.logStatsWrapper(
            StatsWrapperRegionChange(
                StatsEvent.RegionChange,
                selectedRegion.shortCut
            )
        )
    }

    override fun hideRegionList() {
        binding!!.regionRecyclerView.visibility = View.INVISIBLE
    }

    /**
     * Finishes the host activity only once a region is known, the same check the up arrow in
     * RegionsActivity applies.
     */
    private fun onSelectionButtonClick(v: View) {
        if (selectedRegion != null) {
            requireActivity().finish()
        } else {
            showToast(getString(at.apa.pdfwlclient.whitelabel.R.string.region_selection_needed))
        }
    }


    companion object Factory {

        fun create(): RegionsFragment {
            return RegionsFragment()
        }
    }
}
