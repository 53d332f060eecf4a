package at.apa.pdfwlclient.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import at.apa.pdfwlclient.whitelabel.R

/** The page dots under a pager: one dot per page, the current one in the app's primary colour. */
class DotsIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var currentPage = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /** One dot per page; a single page shows none. */
    fun setAmountOfPages(amount: Int) {
        removeAllViews()
        val size = (8 * resources.displayMetrics.density).toInt()
        if (amount > 1) repeat(amount) {
            addView(View(context), LayoutParams(size, size).apply { setMargins(size / 2, size / 2, size / 2, size / 2) })
        }
        setCurrentPage(currentPage.coerceAtMost((amount - 1).coerceAtLeast(0)))
    }

    fun setCurrentPage(page: Int) {
        currentPage = page
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, if (i == page) R.color.primary else R.color.dots_inactive))
            }
        }
    }
}
