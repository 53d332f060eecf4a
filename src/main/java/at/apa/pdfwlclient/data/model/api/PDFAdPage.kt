package at.apa.pdfwlclient.data.model.api

/** An AdPage joined with its campaign, placed at pageIndexFromServer in the PDF reader's page list. */
data class PDFAdPage(
    val mpsPageId: String,
    val campaignId: Int,
    val providerId: String,
    val contentTtl: Int,
    val startDate: String,
    val endDate: String,
    val contentType: String,
    val pageIndexFromUser: Int,
    val pageIndexFromServer: Int,
    val statsId: String?,
    val url: String
)
