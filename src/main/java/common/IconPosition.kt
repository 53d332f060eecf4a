package common

/**
 * Where the reader draws a block's add-on icons; PDFDocumentView reads the ordinal:
 * 0 centred, odd ones start at the left, even ones end at the right; 1-2 top, 3-4 middle, 5-6 bottom.
 */
enum class IconPosition {
    CENTER, TOP_LEFT, TOP_RIGHT, CENTER_LEFT, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
