/*
 * Colours the refresh indicator once, at construction, with R.color.primary resolved through the
 * view's context.
 */
package at.apa.pdfwlclient.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import at.apa.pdfwlclient.whitelabel.R

/** Pull to refresh in the app's primary colour. */
class ApaSwipeToRefresh @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    init {
        setColorSchemeColors(ContextCompat.getColor(context, R.color.primary))
    }
}
