/*
 * Holds a page position, an optional URL and four float rectangle edges.
 */
package at.apa.pdfreader.model

data class PDFAnnotation(val pagePosition: Int, val url: String?, val relativeLeft: Float, val relativeTop: Float, val relativeRight: Float, val relativeBottom: Float)
