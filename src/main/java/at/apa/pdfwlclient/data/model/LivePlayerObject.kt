package at.apa.pdfwlclient.data.model

/** One live-content channel of the channel feed: its guid, tab title and page url. */
data class LivePlayerObject(val id: String, val title: String, val url: String)
