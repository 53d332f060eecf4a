/*
 * Binds each row config to a carousel row. The title and the "show all" link both report the row
 * through the click callback. Each bind builds a fresh horizontal issue adapter from the factory
 * and tracks it, so release and clear can unregister its subscriptions.
 */
package calvitra

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.issues.adapter.IssueAdapterType
import app.issues.adapter.IssueItemAdapter
import app.issues.adapter.IssueItemAdapterFactory
import app.ui.binding.CarouselBinding
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.whitelabel.R

/** The rows of the CalviTra shelf: each row config with its title, a "show all" link and a carousel of its issues. */
class CalviTraRowAdapter(private val issueItemAdapterFactory: IssueItemAdapterFactory) :
    RecyclerView.Adapter<CalviTraRowAdapter.RowHolder>() {
    val rows = mutableListOf<CalvitraRowConfig>()
    private val issueAdapters = mutableListOf<IssueItemAdapter>()
    private var onRowClick: ((CalvitraRowConfig) -> Unit)? = null

    class RowHolder(val binding: CarouselBinding) : RecyclerView.ViewHolder(binding.root)

    fun setOnRowClick(listener: (CalvitraRowConfig) -> Unit) {
        onRowClick = listener
    }

    /**
     * Unlike clear, add does not notify the RecyclerView.
     */
    fun add(config: CalvitraRowConfig) {
        rows.add(config)
    }

    fun clear() {
        // Adapters are released before the rows are removed, so their subscriptions do not outlive
        // the rows.
        release()
        rows.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean = rows.isEmpty()

    /** Stops the issue adapters' event subscriptions. */
    fun release() {
        issueAdapters.forEach { it.unregisterSubscriptions() }
        issueAdapters.clear()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(CarouselBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_calvitra_row, parent, false)))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        with(holder.binding) {
            categoryText.text = row.title
            // Only an explicit false hides the link; null shows it.
            seeAllText.visibility = if (row.showAll == false) View.GONE else View.VISIBLE
            seeAllText.text = row.showAllLabel ?: root.context.getString(R.string.calvitra_show_all)
            seeAllText.setOnClickListener { onRowClick?.invoke(row) }
            categoryText.setOnClickListener { onRowClick?.invoke(row) }
            (carouselRecycler.adapter as? IssueItemAdapter)?.let { if (issueAdapters.remove(it)) it.unregisterSubscriptions() }
            // The holder's previous adapter was unregistered and dropped just above, so only
            // adapters of bound rows stay tracked. The row position is passed on to the factory.
            val issues = issueItemAdapterFactory.create(IssueAdapterType.CALVITRA, position)
            // A row without a shelf response gets an empty carousel.
            issues.setIssues(row.shelfIssuesResponse?.issueResponse.orEmpty())
            issueAdapters.add(issues)
            carouselRecycler.layoutManager = LinearLayoutManager(root.context, LinearLayoutManager.HORIZONTAL, false)
            carouselRecycler.adapter = issues
        }
    }
}
