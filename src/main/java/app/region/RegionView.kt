package app.region

import android.content.Context
import app.injection.ViewCallbacks
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions

/** The region picker as RegionPresenter sees it (RegionsFragment); dismiss/finishView show and hide progress. */
interface RegionView : ViewCallbacks {
    fun getContext(): Context?

    fun onRegionsLoaded(regionGroupsWithRegions: List<RegionGroupWithRegions>)

    /** No regions to show. */
    fun hideRegionList()

    /** A chip was tapped. */
    fun setSelectedRegion(selectedRegion: Region)

    /** The region was sent (or sending failed). */
    fun onDataLoaded()
}
