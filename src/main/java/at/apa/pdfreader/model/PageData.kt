/*
 * Holds one page's id, type, optional files, pixel size and a block list that starts empty.
 */
package at.apa.pdfreader.model

import java.io.File

data class PageData(
    val pageId : String,
    val pageType : PageType,
    val pdf : File?,
    val thumbnail : File?,
    val width: Int,
    val height: Int
) {
    var blocks: List<PdfBlock> = emptyList()

    fun getPdfFileExists() : Boolean {
        return this.pdf != null && this.pdf!!.exists() && this.pdf!!.path.endsWith(".pdf")
    }

    /**
     * Reads the same pdf field as the check above but needs a .jpg suffix, so both checks are
     * never true at once.
     */
    fun getHighResJpgFileExists() : Boolean {
        return this.pdf != null && this.pdf!!.exists() && this.pdf!!.path.endsWith(".jpg")
    }
}
