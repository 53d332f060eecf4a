/*
 * Callbacks that the PDF reader raises toward its host. They cover page changes, rendering, zoom
 * and click events, and debug-dialog actions. One member, fetchAddonIcon, is a request that
 * returns a Bitmap for a drawable resource id.
 */
package at.apa.pdfreader;

import android.graphics.Bitmap;

public interface PDFEvents {
    void openIssue(String issueId);

    void onAnnotationClicked(String types);

    void onMPSAdPageClicked(String adTrackingHint, String keyword);

    void onPageChanged(int pageNumber, int totalPages);

    void onPageRendered(int pageNumber);

    void onZoomStateChanged(boolean isZoomed);

    void debugDialogOpenSinglePdfFile();

    void onPageWithoutBlocksClicked();

    void debugDialogShowXmlFiles();

    void debugDialogOpenIssue(String files);

    void debugDialogShowPageXml();

    void debugDialogChangeViewMode();

    void onBlockClicked(String blockId);

    Bitmap fetchAddonIcon(int drawableResId);
}
