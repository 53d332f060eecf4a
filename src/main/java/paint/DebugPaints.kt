package paint

import android.graphics.Color
import android.graphics.Paint

/** Paints of the reader's debug overlay (tile grid, link annotations, blocks) and of the add-on icons. */
object DebugPaints {
    val tileLabelBackgroundPaint = Paint().apply { color = Color.argb(160, 0, 0, 0) }
    val tileLabelTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 24f }
    val annotationPaint = Paint().apply { color = Color.argb(80, 0, 0, 255) }
    val blockPaint = Paint().apply { color = Color.argb(60, 255, 0, 0) }
    val addonIconPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    val debugTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED; textSize = 28f }
}
