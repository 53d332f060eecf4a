/*
 * Holds two private int constants: a 3x3 element count of 9 and a maximum recursion depth of 16.
 */
package at.apa.pdfiumandroid;

public final class PdfDocumentKt {
    private static final int THREE_BY_THREE = 9;

    private static final int MAX_RECURSION = 16;
}
