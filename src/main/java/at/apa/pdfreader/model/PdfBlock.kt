/*
 * Describes one block by id, with nullable corner coordinates and optional icon resource ids.
 */
package at.apa.pdfreader.model

data class PdfBlock (
    val blockId: String,
    val topLeftX: Float?,
    val topLeftY: Float?,
    val bottomRightX: Float?,
    val bottomRightY: Float?,
    val addonIconResourceIds: List<Int>? = null
)
