package app.search

import android.content.Context
import androidx.annotation.StringRes
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.ui.search.CurrentFilter

/** The search screen as SearchPresenter sees it (SearchActivity); showLoading/hideLoading and showMessage come from BaseActivity. */
interface SearchMvpView {
    fun getContext(): Context

    fun showMessage(@StringRes messageRes: Int)

    fun showLoading()

    fun hideLoading()

    fun onSearchTypeChanged(type: SearchType)

    fun onRegionsAndDefaultValuesLoaded(regionGroups: List<RegionGroupWithRegions>, currentFilter: CurrentFilter)

    /** A new search starts. */
    fun hideNoContent()

    fun showLocalSearchResult(searchResults: List<SearchItem>)

    fun showArchiveSearchResult(archiveCriteriaResponse: ArchiveCriteriaResponse)

    fun addArchiveSearchResult(archiveCriteriaResponse: ArchiveCriteriaResponse)

    /** The first page of results arrived. */
    fun scrollToTop()

    fun showIssueBottomSheet(issueResponse: IssueResponse, searchResult: SearchItem)

    /** The issue became readable (downloaded). */
    fun selectIssue(issueId: String)
}
