package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** How the issue was obtained (issue details); kept on the Issue as bezugsArt. */
@Serializable
data class BezugsartInfo(val bezugsArt: String? = null)
