/*
 * Keeps its own list of hits and the current query. setResults replaces both and addResults
 * appends later pages; neither notifies the RecyclerView, so the caller must refresh it. Only
 * selectIssue notifies, one row per changed hit.
 */
package app.search

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.whitelabel.R

/**
 * The search hits. The server marks the term in archive snippets with hl tags, local hits get them here; both are shown
 * bold. Archive hits of issues not downloaded say so.
 */
class SearchResultAdapter(private val type: SearchType) : RecyclerView.Adapter<SearchResultAdapter.Holder>() {

    private val results = mutableListOf<SearchItem>()
    /**
     * Used only for non-archive types; while it is empty, no local highlighting is added.
     */
    private var query = ""
    private var onIssueClick: (SearchItem, Int) -> Unit = { _, _ -> }

    fun setResults(items: List<SearchItem>, query: String) {
        results.clear()
        results.addAll(items)
        this.query = query
    }

    fun addResults(items: List<SearchItem>) {
        results.addAll(items)
    }

    /** Marks the hits of a now readable issue. */
    fun selectIssue(issueId: String) {
        // Every hit of that issue is marked, and hits that are already readable are skipped and
        // not redrawn.
        results.forEachIndexed { i, item ->
            if (item.issueId == issueId && !item.isDownloaded) {
                item.setReadable(true)
                notifyItemChanged(i)
            }
        }
    }

    fun setOnIssueClickListener(listener: (SearchItem, Int) -> Unit) {
        onIssueClick = listener
    }

    override fun getItemCount(): Int = results.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = results[position]
        // Empty parts are left out: an empty date shows only the name.
        holder.issue.text = listOf(item.issueName, item.date).filter { it.isNotEmpty() }.joinToString(", ")
        holder.title.text = item.title
        holder.snippet.text = Html.fromHtml(highlight(item.snippet), Html.FROM_HTML_MODE_LEGACY)
        holder.download.visibility = if (type == SearchType.GLOBAL_ARCHIVE && !item.isDownloaded) View.VISIBLE else View.GONE
        // The position is read at tap time, so it stays correct after inserts; it can be
        // NO_POSITION (-1) for a row being removed.
        holder.itemView.setOnClickListener { onIssueClick(item, holder.bindingAdapterPosition) }
    }

    private fun highlight(snippet: String): String {
        var text = snippet
        if (type != SearchType.GLOBAL_ARCHIVE && query.isNotEmpty()) {
            // The query is escaped so that characters like . or + match literally, and each match
            // keeps its own case: query "wien" in "Wien" gives "<hl>Wien</hl>".
            text = Regex(Regex.escape(query), RegexOption.IGNORE_CASE).replace(text) { "<hl>${it.value}</hl>" }
        }
        // Only hl tags become bold; other markup passes to Html.fromHtml as is.
        return text.replace("<hl>", "<b>").replace("</hl>", "</b>")
    }

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val issue: TextView = v.findViewById(R.id.search_result_issue)
        val title: TextView = v.findViewById(R.id.search_result_title)
        val snippet: TextView = v.findViewById(R.id.search_result_snippet)
        val download: TextView = v.findViewById(R.id.search_result_download)
    }
}
