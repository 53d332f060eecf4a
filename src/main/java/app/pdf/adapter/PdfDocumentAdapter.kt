/*
 * Shows a mixed list of PDF pages and ad pages in a RecyclerView, picking a holder by the
 * document's class. Page holders register weak references to their PDF views in viewRefs under the
 * tag PDF_VIEW_<position>, and recycling removes them, so getPdfView and onPageSelected reach only
 * views that are still bound. updatePage edits a page's data in place and posts PagePayload, which
 * the payload bind applies with updatePageDocument rather than reopening the page.
 */
package app.pdf.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.pdf.binding.AdItemBinding
import app.pdf.binding.PdfItemBinding
import at.apa.pdfreader.PDFEvents
import at.apa.pdfreader.R
import at.apa.pdfreader.adapter.item.PDFDocumentView
import at.apa.pdfreader.model.PDFAdDocument
import at.apa.pdfreader.model.PDFDocument
import at.apa.pdfreader.model.PDFPageDocument
import timber.log.Timber
import java.lang.ref.WeakReference

class PdfDocumentAdapter(val renderDocuments: MutableList<PDFDocument>,
                         internal val events: PDFEvents?,
                         internal val adViewCallback: ((WebView, Int, PDFAdDocument) -> Unit)?): RecyclerView.Adapter<RecyclerView.ViewHolder> () {

    private var currentPosition = 0
    /**
     * Keyed by viewTag, but PdfPageViewHolder.bind writes entries with its own copy of the same
     * string format, so changing one format breaks lookups.
     */
    internal val viewRefs: MutableMap<String, WeakReference<PDFDocumentView>> =
        mutableMapOf()

    override fun getItemCount(): Int {
        return renderDocuments.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any document that is not a PDFPageDocument gets type 1 and an AdViewHolder, but only
        // PDFAdDocument entries are bound in onBindViewHolder.
        return when(renderDocuments[position]) {
            is PDFPageDocument -> 0
            else -> 1
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.pdf_view_item, parent, false)
            val b = PdfItemBinding.bind(v)
            return PdfPageViewHolder(this, b)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.pdf_ad_item, parent, false)
            val b = AdItemBinding.bind(v)
            return AdViewHolder(this, b)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is PdfPageViewHolder) {
            Timber.d("PDF/PDFAdapter -> (${holder.binding.pdfView.viewTag}) onViewRecycled")
            // Tears the page down before reuse and shows the loading indicator again; the page
            // listener set in bind hides it once the next page renders.
            holder.binding.pdfView.clearEventListener()
            holder.binding.pdfView.closeDocument()
            viewRefs.remove(holder.binding.pdfView.viewTag)
            holder.binding.pdfView.setImageBitmap(null)
            holder.binding.pdfLoading.visibility = View.VISIBLE
        }
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        Timber.d("PDF/PDFAdapter -> (${viewTag(position)}) onBindViewHolder")
        if (holder is PdfPageViewHolder) {
            holder.bind(position)
        } else if (holder is AdViewHolder) {
            renderDocuments[position].let {
                if (it is PDFAdDocument) {
                    holder.bind(position, it)
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            // With no payloads, RecyclerView's default forwards to the full bind above.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only a PagePayload on a page holder has an effect, and each PagePayload in the list
            // triggers its own updatePageDocument call.
            payloads.forEach { payload ->
                if (payload is PagePayload) {
                    if (holder is PdfPageViewHolder) {
                        Timber.d("PDF/PDFAdapter -> (${viewTag(position)}) -> onBindViewHolder with payload: $position")
                        renderDocuments[position].let {
                            if (it is PDFPageDocument) {
                                holder.binding.pdfView.updatePageDocument(it)
                            }
                        }
                    }
                }
            }
        }
    }

    fun getPdfView(position: Int): PDFDocumentView? {
        return viewRefs[viewTag(position)]?.get()
    }

    /**
     * Copies block lists from newPdfDocument into the existing entry instead of replacing it.
     * Second-element blocks change only when both second elements and the new blocks are non-null.
     * First-element blocks take the new ones, or an empty list when the new first element or its
     * blocks are null, if the existing first element is non-null. An ad at this position changes
     * nothing and sends no notification.
     */
    fun updatePage(position: Int, newPdfDocument: PDFPageDocument) {
        renderDocuments[position].let {
            if (it is PDFPageDocument) {
                newPdfDocument.pageData.let { newPageData ->
                    val firstBlocks = newPageData.first?.blocks
                    newPageData.second?.let { newBackGroundPdfData ->
                        newBackGroundPdfData.blocks?.let { newBackgroundBlocks ->
                            it.pageData.second?.blocks = newBackgroundBlocks
                        }
                    }
                    it.pageData.first?.blocks = firstBlocks ?: emptyList()
                }
                notifyItemChanged(position, PagePayload)
            }
        }
    }

    /**
     * currentPosition starts at 0, so selecting 0 first does nothing. Going from 0 to 3 reports
     * onPageChanged(3, 0) and resets the view tagged PDF_VIEW_0 if it is still bound.
     */
    fun onPageSelected(newPosition: Int) {
        Timber.d("PDF/PDFAdapter -> onPageSelected newPosition: $newPosition, prevPagePos: $currentPosition")
        if (newPosition != currentPosition) {
            Timber.d("PDF/PDFAdapter -> onPageSelected: resetPreviousPage -> previousPosition: $currentPosition, newPosition: $newPosition")
            events?.onPageChanged(newPosition, currentPosition)
            val pdfDocumentView = viewRefs[viewTag(currentPosition)]?.get()
            pdfDocumentView?.resetView()
            currentPosition = newPosition
        }
    }

    companion object {

        private fun viewTag(postion: Int) = "PDF_VIEW_$postion"
    }
}
