/*
 * Installs a rendered bitmap in the view, fits it through the new drawable, notifies any page
 * listener and removes the layout listener; it touches the view, so it runs on the main thread.
 */
package app.pdf.render

import android.graphics.Bitmap
import at.apa.pdfreader.adapter.item.PDFDocumentView

internal class ShowBitmapCoroutine(private val view: PDFDocumentView, private val bitmap: Bitmap) {
    operator fun invoke() {
        view.setImageBitmap(bitmap)
        view.applyFitCenter(view.drawable)
        view.pageListener?.invoke()
        view.removeOnLayoutChangeListener(view.layoutChangeListener)
    }
}
