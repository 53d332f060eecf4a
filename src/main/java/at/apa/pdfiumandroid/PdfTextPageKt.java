/*
 * Private layout of one six-int record per text range: the rectangle edges sit at offsets 0 to 3,
 * then the range start at 4 and the range length at 5.
 */
package at.apa.pdfiumandroid;

public final class PdfTextPageKt {
    private static final int RANGE_RECT_DATA_SIZE = 6;

    private static final int LEFT_OFFSET = 0;
    private static final int TOP_OFFSET = 1;
    private static final int RIGHT_OFFSET = 2;
    private static final int BOTTOM_OFFSET = 3;
    private static final int RANGE_START_OFFSET = 4;
    private static final int RANGE_LENGTH_OFFSET = 5;
}
