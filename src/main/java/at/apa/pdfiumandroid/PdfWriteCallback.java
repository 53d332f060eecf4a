/*
 * Callback that receives output bytes one block at a time and returns an int for each block.
 */
package at.apa.pdfiumandroid;

public interface PdfWriteCallback {
    int WriteBlock(byte[] data);
}
