/*
 * Wraps InfiniteScrollListener for a RecyclerView by casting the given layout manager to
 * LinearLayoutManager and passing the paging controller and a fixed argument of 4; the cast throws
 * if the manager is null or not linear.
 */
package at.apa.pdfwlclient.ui.search

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.paging.InfiniteScrollListener
import app.paging.PagingController

class ArchiveScrollListener(
        pagingHandler: PagingController,
        layoutManager: RecyclerView.LayoutManager?
) : InfiniteScrollListener((layoutManager as LinearLayoutManager), pagingHandler, 4)
