package pager

import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfreader.PDFView

/** Tells the reader's adapter which page the pager settled on and updates the arrows. */
class PageChangeCallback(private val pdfView: PDFView) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        pdfView.pagerAdapter?.onPageSelected(position)
        pdfView.checkButtonsVisibility()
    }
}
