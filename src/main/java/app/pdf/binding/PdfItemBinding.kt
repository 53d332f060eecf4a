/*
 * Wraps the page layout's document view and progress bar, both found once at bind time.
 */
package app.pdf.binding

import android.view.View
import android.widget.ProgressBar
import at.apa.pdfreader.R
import at.apa.pdfreader.adapter.item.PDFDocumentView

/** Views of pdf_view_item. */
class PdfItemBinding private constructor(val root: View, val pdfView: PDFDocumentView, val pdfLoading: ProgressBar) {
    companion object {
        /**
         * A missing id throws a NullPointerException through !!, so the layout must contain both
         * views.
         */
        fun bind(root: View) = PdfItemBinding(root, root.findViewById<PDFDocumentView>(R.id.pdf_view)!!, root.findViewById<ProgressBar>(R.id.pdf_loading)!!)
    }
}
