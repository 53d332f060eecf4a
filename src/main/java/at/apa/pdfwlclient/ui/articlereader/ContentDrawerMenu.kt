/*
 * Fills the reader's drawer with section chips and a teaser list driven by one adapter. setup must
 * run first: it binds the drawer layout, stores the sections, adds one chip per section and shows
 * all teasers, and until then showSection and showForNewsItem change no views. showSection checks
 * the matching chip and swaps the adapter's list, while updateTheme recolours the background and
 * teaser text from the dark-mode preference.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import app.stats.wrapper.StatsManager
import app.support.ViewHelper
import app.ui.binding.ArticleReaderContentBinding
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.chip.Chip
import uidata.ArticleSection
import uidata.ArticleTeaser

/**
 * The article reader's content drawer: a chip per section ("All" shows every one) above the articles' teasers; a tap on
 * a teaser closes the drawer and tells the listener which article to show.
 */
class ContentDrawerMenu(
    private val context: Context,
    private val viewUtil: ViewHelper,
    private val statsManager: StatsManager,
    private val preferencesHelper: AppPreferences
) {
    interface ContentDrawerMenuListener {
        fun onNewsItemSelected(newsItemId: String)
    }

    private var drawer: DrawerLayout? = null
    private var binding: ArticleReaderContentBinding? = null
    private var sections: List<ArticleSection> = emptyList()
    private val adapter = TeaserAdapter()

    fun setup(listener: ContentDrawerMenuListener, drawer: DrawerLayout, sections: List<ArticleSection>, issueId: String) {
        this.drawer = drawer
        this.sections = sections
        val binding = ArticleReaderContentBinding.bind(drawer.findViewById(R.id.articlereader_drawer_container))
        this.binding = binding
        // Closes the drawer before reporting, so the listener acts while the drawer is already
        // closing.
        adapter.onClick = { id ->
            drawer.closeDrawer(GravityCompat.START)
            listener.onNewsItemSelected(id)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        // Old chips are removed first, so a repeated setup does not duplicate them; chip positions
        // in chipGroup then match section positions, which showSection relies on.
        binding.chipGroup.removeAllViews()
        binding.chipAll.setText(R.string.articlereader_content_all)
        binding.chipAll.isCheckable = true
        binding.chipAll.setOnClickListener { showSection(null) }
        sections.forEach { section ->
            binding.chipGroup.addView(Chip(context).apply {
                text = section.title
                isCheckable = true
                setOnClickListener { showSection(section) }
            })
        }
        showSection(null)
        updateTheme()
    }

    /** Opens the drawer at the section of [newsItemId]. */
    fun showForNewsItem(newsItemId: String) {
        // Picks the first section that lists the article; if none does, null shows all teasers.
        val section = sections.firstOrNull { s -> s.teasers.any { it.newsItemId == newsItemId } }
        showSection(section)
        // Searched in the list just shown, so the index fits that list; an unknown id keeps the
        // scroll position but still opens the drawer.
        val index = adapter.items.indexOfFirst { it.newsItemId == newsItemId }
        if (index >= 0) binding?.recyclerView?.scrollToPosition(index)
        drawer?.openDrawer(GravityCompat.START)
    }

    fun updateTheme() {
        val dark = preferencesHelper.getArticleReaderDarkMode()
        // Before setup the background is skipped, but the adapter still takes the new colour.
        binding?.root?.setBackgroundColor(context.getColor(if (dark) R.color.articlereader_background_darkmode else R.color.articlereader_background))
        adapter.textColor = context.getColor(if (dark) R.color.articlereader_menu_text_darkmode else R.color.articlereader_menu_text)
        adapter.notifyDataSetChanged()
    }

    private fun showSection(section: ArticleSection?) {
        val binding = binding ?: return
        binding.chipAll.isChecked = section == null
        for (i in 0 until binding.chipGroup.childCount) {
            (binding.chipGroup.getChildAt(i) as Chip).isChecked = section != null && sections.indexOf(section) == i
        }
        // Null means the teasers of all sections, in section order.
        adapter.items = section?.teasers ?: sections.flatMap { it.teasers }
        adapter.notifyDataSetChanged()
    }

    private class TeaserAdapter : RecyclerView.Adapter<TeaserAdapter.Holder>() {
        var items: List<ArticleTeaser> = emptyList()
        var onClick: (String) -> Unit = {}
        /**
         * 0 means no colour chosen yet, so bound rows keep the layout's text colour.
         */
        var textColor = 0

        class Holder(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.articlereader_teaser_title)
            val lead: TextView = v.findViewById(R.id.articlereader_teaser_lead)
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_articlereader_teaser, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val teaser = items[position]
            holder.title.text = teaser.title
            holder.lead.text = teaser.lead
            // An empty lead is hidden so it takes no space.
            holder.lead.visibility = if (teaser.lead.isEmpty()) View.GONE else View.VISIBLE
            if (textColor != 0) {
                holder.title.setTextColor(textColor)
                holder.lead.setTextColor(textColor)
            }
            // onClick is read at tap time, so the handler set in setup also applies to rows bound
            // earlier.
            holder.itemView.setOnClickListener { onClick(teaser.newsItemId) }
        }
    }
}
