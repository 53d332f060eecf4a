package bitmaps

import android.graphics.Bitmap

object BitmapUtils {
    /** A new, empty ARGB_8888 bitmap of [width] x [height] pixels. */
    fun createBitmap(width: Int, height: Int): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
}
