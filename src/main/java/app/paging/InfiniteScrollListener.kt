/*
 * Asks the paging controller for more items when scrolling brings the last visible row within
 * threshold rows of the list's end.
 */
package app.paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.Logger

abstract class InfiniteScrollListener (

    private val layoutManager: LinearLayoutManager,
    private val infiniteCallback: PagingController,
    private val threshold: Int

) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        super.onScrolled(recyclerView, dx, dy)

        // While a load is requested or running, no further request is sent on each scroll.
        if (infiniteCallback.isRequested || infiniteCallback.isLoading) return

        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val totalCount = layoutManager.itemCount

        // For example, with 20 items and the last visible at 15, 19 - 15 = 4 rows remain, so a
        // threshold of 4 triggers a load.
        if ((totalCount - 1 - lastVisible) <= threshold) {
            Logger.log("LoadMore triggered at position=$lastVisible, total items: $totalCount")
            infiniteCallback.requestLoadMore()
        }
    }

}
