/*
 * Builds the reader's page strip and ressort row from an issue's sub-issues in one pass.
 * initNavigation flattens every page of every sub-issue into CalteLioPage entries, opens a new
 * CalteLioRessort whenever the chapter text changes, installs two horizontal adapters and then
 * calls showPage. showPage stores the current id that both adapters read when binding, and taps go
 * through navigate to the listener.
 */
package at.apa.pdfwlclient.pdfreader.caltelio

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.support.FileCacheManager
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.whitelabel.R
import calteLio.CalteLioPage
import calteLio.CalteLioRessort
import java.io.File

/**
 * The reader's page navigation sheet: a strip of page thumbnails and, above it, the ressorts (chapters). A tap on a
 * page or ressort reports its page id to the listener; the current page is highlighted.
 */
class CalteLioView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface NavigationListener {
        /**
         * isCurrentItem is true when the tapped page is the one already marked current.
         */
        fun onNavigate(pageId: String, isCurrentItem: Boolean)
        fun openIssue(issueId: String)
    }

    private var listener: NavigationListener? = null
    private var pages: List<CalteLioPage> = emptyList()
    private var ressorts: List<CalteLioRessort> = emptyList()
    private var currentPageId: String? = null
    /**
     * Looked up on each access; the !! throws if the inflated layout lacks this id.
     */
    private val pagesRecycler get() = findViewById<RecyclerView>(R.id.pdf_navigation_recyclerview_pages)!!
    private val ressortsRecycler get() = findViewById<RecyclerView>(R.id.pdf_navigation_recyclerview_ressorts)!!

    fun initNavigation(issue: Issue, listener: NavigationListener, currentDocumentId: String?) {
        this.listener = listener
        val dir = FileCacheManager(context)
        // Each triple holds the sub-issue, the page's index inside it, and the page; the outer
        // mapIndexed index is the position across all sub-issues.
        val allPages = issue.subIssueList.flatMap { sub -> sub.pageList.mapIndexed { i, p -> Triple(sub, i, p) } }
        val chapters = mutableListOf<CalteLioRessort>()
        pages = allPages.mapIndexed { index, (sub, i, page) ->
            // A new ressort starts where the chapter changes.
            if (!page.chapter.isNullOrEmpty() && page.chapter != chapters.lastOrNull()?.ressortTitle) {
                // Only the previous ressort's title is compared, so chapters A, A, B, A give three
                // ressorts starting at strip positions 0, 2 and 3; a null or empty chapter never
                // starts one.
                chapters.add(CalteLioRessort(page.id, index, page.chapter!!))
            }
            // The path joins the issue's download directory, the page directory and the thumbnail
            // name; a null part becomes the text null inside the path.
            val thumb = File(dir.getIssuesDownloadDir(page.owningIssueId), "${page.directory}${File.separator}${page.thumbnail}")
            // The label falls back to the 1-based position within its sub-issue; the chapter index
            // is the latest ressort, or 0 while none exists yet.
            CalteLioPage(page.id, page.number ?: "${i + 1}", thumb.absolutePath, i == sub.pageList.lastIndex, index, i,
                (chapters.size - 1).coerceAtLeast(0), 1.0)
        }
        ressorts = chapters
        pagesRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        pagesRecycler.adapter = PageAdapter()
        ressortsRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        ressortsRecycler.adapter = RessortAdapter()
        // Runs last, after both adapters exist, so the highlight and scroll apply to the new
        // lists.
        showPage(currentDocumentId)
    }

    /** Marks the page (and its ressort) as current and scrolls the strip to it. */
    fun showPage(pageId: String?) {
        currentPageId = pageId
        // An id not in the strip, null included, still becomes current but changes no highlight or
        // scroll.
        val page = pages.firstOrNull { it.pageId == pageId } ?: return
        // At most one ressort is selected, the one at the page's chapterIndex; with no ressorts,
        // all stay unselected.
        ressorts.forEach { it.isSelected = it == ressorts.getOrNull(page.chapterIndex) }
        pagesRecycler.adapter?.notifyDataSetChanged()
        ressortsRecycler.adapter?.notifyDataSetChanged()
        pagesRecycler.scrollToPosition(page.indexInNavigation)
    }

    /**
     * Lets the host tell a tap on the page already shown from a real page change.
     */
    private fun navigate(pageId: String) = listener?.onNavigate(pageId, pageId == currentPageId)

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    private inner class PageAdapter : RecyclerView.Adapter<Holder>() {
        override fun getItemCount() = pages.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val item = LinearLayout(parent.context).apply {
                orientation = VERTICAL
                setPadding(8, 8, 8, 8)
                addView(ImageView(parent.context), LayoutParams(180, 240))
                addView(TextView(parent.context).apply { gravity = Gravity.CENTER })
            }
            return Holder(item)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val page = pages[position]
            val item = holder.itemView as LinearLayout
            (item.getChildAt(0) as ImageView).setImageBitmap(BitmapFactory.decodeFile(page.thumbnailUrl))
            (item.getChildAt(1) as TextView).text = page.number
            // Selection is recomputed on each bind, so showPage's notifyDataSetChanged is what
            // moves the highlight.
            item.isSelected = page.pageId == currentPageId
            item.alpha = if (item.isSelected) 1f else 0.7f
            item.setOnClickListener { navigate(page.pageId) }
        }
    }

    private inner class RessortAdapter : RecyclerView.Adapter<Holder>() {
        override fun getItemCount() = ressorts.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(TextView(parent.context).apply { setPadding(16, 8, 16, 8) })

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val ressort = ressorts[position]
            (holder.itemView as TextView).text = ressort.ressortTitle
            holder.itemView.isSelected = ressort.isSelected
            // A ressort tap jumps to its first page.
            holder.itemView.setOnClickListener { navigate(ressort.firstPageId) }
        }
    }
}
