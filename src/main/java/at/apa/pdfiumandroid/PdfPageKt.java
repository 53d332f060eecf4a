/*
 * Private constants for a four-element rectangle array indexed left, top, right and bottom at 0 to
 * 3, plus a 3x3 count of 9.
 */
package at.apa.pdfiumandroid;

public final class PdfPageKt {
    private static final int RECT_SIZE = 4;

    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;

    private static final int THREE_BY_THREE = 9;
}
