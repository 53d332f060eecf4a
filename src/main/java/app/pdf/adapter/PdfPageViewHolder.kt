/*
 * Binds one PDF page by opening it in the PDF view, hiding the loading indicator and reporting
 * onPageRendered once it renders, and registering the view with the adapter so it can be found by
 * position.
 */
package app.pdf.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.pdf.binding.PdfItemBinding
import at.apa.pdfreader.model.PDFPageDocument
import timber.log.Timber
import java.lang.ref.WeakReference

class PdfPageViewHolder(private val adapter: PdfDocumentAdapter,
                        val binding: PdfItemBinding
): RecyclerView.ViewHolder(binding.root) {

    public fun bind(position: Int) {
        adapter.renderDocuments[position].let { pdfPageDocument ->
            if (pdfPageDocument is PDFPageDocument) {
                Timber.d("PDF/PDFAdapter -> pdfDocument bind: $position")
                // Must match the adapter's viewTag format so that getPdfView and onPageSelected
                // can find this view.
                val viewTag = "PDF_VIEW_$position"
                binding.pdfView.viewTag = viewTag
                binding.pdfView.openPdf(pdfPageDocument)
                // The lambda captures the position from bind time.
                binding.pdfView.pageListener = {
                    Timber.d("PDF/PDFAdapter -> ($viewTag) pageRendered")
                    binding.pdfLoading.visibility = View.GONE
                    adapter.events?.onPageRendered(position)
                }
                adapter.events?.let {
                    binding.pdfView.setEventListener(it)
                }
                adapter.viewRefs[viewTag] = WeakReference(binding.pdfView)
            }
        }
    }
}
