/*
 * Closable byte source that reports its total length and copies size bytes starting at a position
 * into a buffer, returning an int.
 */
package at.apa.pdfiumandroid;

public interface PdfiumSource extends AutoCloseable {
    long  getLength();

    int read(long position, byte[] buffer, int size);
}
