/*
 * Tints only the indeterminate drawable, once in the constructor, with one primary colour that
 * applies to every state.
 */
package at.apa.pdfwlclient.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import at.apa.pdfwlclient.whitelabel.R

/** The screens' loading spinner, tinted in the app's primary colour. */
class TintedProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {
    init {
        indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.primary))
    }
}
