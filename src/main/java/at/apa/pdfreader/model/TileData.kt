/*
 * Holds a tile's grid position, size and rect, plus a debug colour that can be changed.
 */
package at.apa.pdfreader.model

import android.graphics.RectF

data class TileData(val gridPosition: GridPosition,
                    val width : Int,
                    val height: Int,
                    val rect: RectF) {

    var debugBackgroundColor: Int = Tile.HALF_GREEN

}
