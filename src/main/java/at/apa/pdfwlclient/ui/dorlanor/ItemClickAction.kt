package at.apa.pdfwlclient.ui.dorlanor

import app.issue.ui.PdfIssueUiData

/**
 * On a thumbnail tap, opens the PDF issue by its page id.
 */
internal class ItemClickAction(
    private val callback: (DorlaNorAction) -> Unit,
    private val pdf: PdfIssueUiData
) : () -> Unit {
    fun onClick() {
        return callback.invoke(DorlaNorAction.OpenPdfIssue(pdf.pageId))
    }

    override fun invoke() {
        return onClick()
    }
}
