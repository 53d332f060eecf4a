package at.apa.pdfwlclient.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A horizontal progress bar (0..1000) that moves to a new value in a short animation. */
class AnimatedProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    init {
        max = 1000
    }

    fun setAnimatedProgress(value: Int) {
        ObjectAnimator.ofInt(this, "progress", progress, value).setDuration(250).start()
    }
}
