// Stand-in for at.apa.pdfiumandroid.util.Size of the native PDF renderer library (not to be had): a page size in points.
package at.apa.pdfiumandroid.util

data class Size(val width: Int, val height: Int)
