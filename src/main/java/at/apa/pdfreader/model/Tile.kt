/*
 * Pairs an optional bitmap with its tile data and a page number that defaults to 1; the companion
 * holds paints and colours shared by every tile.
 */
package at.apa.pdfreader.model

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint

data class Tile(
    val bitmap: Bitmap?,
    val tileData: TileData,
    val belongsToPage: Int = 1
) {

    //Constants
    companion object {
        val tileStrokePaint = Paint().apply {
            style = Paint.Style.STROKE
            color = Color.RED
            strokeWidth = 4f
        }

        val tileBgPaint = Paint().apply {
            style = Paint.Style.FILL
        }

        const val TILE_SIZE = 540F
        /**
         * Green with alpha 150 of 255, so it is partly see-through; TileData starts its debug
         * colour with it.
         */
        val HALF_GREEN = Color.argb(150, 0, 255, 0)
        val HALF_YELLOW = Color.argb(150, 255, 255, 0)
    }
}
