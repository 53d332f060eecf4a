package app.sizing

import android.view.View

/** A [SizeResolver] that measures the actual [view]. */
data class RealViewSizeResolver(
    override val view: View,
    override val subtractPadding: Boolean
) : SizeResolver
