/*
 * Click handler for one issue: each call sends an OpenIssue event with that issue's pageId to the
 * callback.
 */
package at.apa.pdfwlclient.ui.dorlanor

import app.issue.ui.PDFIssueUIData as PdfIssueUiData

internal class ItemClickAction(
    private val callback: (DorlaNorAction) -> Unit,
    private val pdf: PdfIssueUiData
) : () -> Unit {
    fun onClick() {
        return callback.invoke(DorlaNorEvent.OpenIssue(pdf.pageId))
    }

    override fun invoke() {
        return onClick()
    }
}
