/*
 * Shows ranked top articles split into pages, each page being one RecyclerView item that holds as
 * many rows as fit into maxHeight. When the adapter is attached, paginate measures every article
 * with a throwaway row at the given width and stores index ranges in pageRanges. getItemCount is
 * the number of ranges, so it is 0 before attachment. onBindViewHolder inflates fresh rows for a
 * page's slice and adds them to the page container, and onViewRecycled removes them again.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.support.DateUtil
import app.ui.binding.ToparticleItemBinding
import app.ui.binding.TopArticleItemBinding
import at.apa.pdfwlclient.data.model.api.TopArticlesResponse
import at.apa.pdfwlclient.whitelabel.R

class TopArticlesAdapter(
    private val dateUtil: DateUtil,
    private val width: Int,
    private val maxHeight: Int,
    val articles: List<TopArticlesResponse>,
    private val onItemClick: (TopArticlesResponse) -> Unit
) : RecyclerView.Adapter<TopArticlesAdapter.TopArticlesViewHolder>() {

    inner class TopArticlesViewHolder(
        val binding: TopArticleItemBinding
    ): RecyclerView.ViewHolder(binding.root)

    private fun createRowBinding(parent: ViewGroup) =
        ToparticleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    /**
     * The index is written as the rank text as given, so callers pass the number to show.
     */
    private fun bindArticle(binding: ToparticleItemBinding, index: Int, item: TopArticlesResponse) {
        binding.rank.text = index.toString()
        binding.title.text = item.newsItemTitle
        /**
         * An empty format resource hides the issue line with GONE, so it takes no space.
         */
        if (binding.issueInfo.context.getString(R.string.top_articles_issue_title_and_date).isNotEmpty()) {
            binding.issueInfo.text = binding.issueInfo.context.getString(
                R.string.top_articles_issue_title_and_date,
                item.issueName,
                dateUtil.formatIso8601AsDateWithoutWeekDay(item.issueDate)
            )
            binding.issueInfo.visibility = View.VISIBLE
        } else {
            binding.issueInfo.visibility = View.GONE
        }
    }
    /**
     * Each pair is a start index (inclusive) and an end index (exclusive) into articles.
     */
    private val pageRanges = mutableListOf<Pair<Int, Int>>()

    // Splits the articles into pages whose measured rows fit into maxHeight
    private fun paginate(root: ViewGroup) {
        val tempRow = ToparticleItemBinding.inflate(LayoutInflater.from(root.context), root, false)
        var remainingHeight = maxHeight
        val widthSpec =
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        var pageStart = 0
        articles.forEachIndexed { index, item ->
            bindArticle(tempRow, index, item)
            // A height spec of 0 is UNSPECIFIED mode, so the row reports its natural height at the
            // exact width.
            tempRow.root.measure(widthSpec, 0)
            // Only the top margin is added to the measured height.
            val height =
                tempRow.root.measuredHeight + ((tempRow.root.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            // Example: with maxHeight 300 and rows of 120 each, the third row meets a remaining
            // height of 60, so (0,2) is closed and the third row starts a new page.
            if (height > remainingHeight) {
                // This one does not fit, creating a page without it
                pageRanges.add(Pair(pageStart, index))
                remainingHeight = maxHeight
                pageStart = index
            }

            // An empty article list adds no range, giving zero pages.
            if (index == articles.lastIndex) {
                // Appending the last page without creating a new one
                pageRanges.add(
                    Pair(
                        pageStart,
                        index + 1
                    )
                )
            }

            // Subtracted after any reset, so the row that overflowed counts against the new page.
            remainingHeight -= height
        }
    }



    override fun getItemCount(): Int {
        return pageRanges.size
    }

    override fun onBindViewHolder(holder: TopArticlesViewHolder, position: Int) {
        val pageArticles = articles.subList(pageRanges[position].first, pageRanges[position].second)
        pageArticles.forEachIndexed { index, item ->
            val binding = createRowBinding(holder.binding.root)
            // The rank is the page start plus the position in the page plus one; for example, page
            // (2,3) gives its row rank 3.
            bindArticle(binding, index + 1 + pageRanges[position].first, item)
            binding.root.setOnClickListener {
                onItemClick(item)
            }
            // Rows are appended to the page container, and onViewRecycled clears them.
            holder.binding.root.addView(binding.root)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopArticlesViewHolder {
        val binding = TopArticleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TopArticlesViewHolder(binding)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The root view is used only as the inflation parent for the measuring row.
        paginate(recyclerView.rootView as ViewGroup)
    }

    override fun onViewRecycled(holder: TopArticlesViewHolder) {
        super.onViewRecycled(holder)
        // Rows are added on bind, so they are removed again here
        holder.binding.root.removeAllViews()
    }


    /**
     * Matches on the string form of issueId and notifies no change, so rows only show the new
     * value the next time they are bound.
     */
    fun markIssueReadable(issueId: String, readable: Boolean) {
        articles.forEach { article ->
            if (article.issueId.toString() == issueId) {
                article.isReadable = readable
            }
        }
    }
}
