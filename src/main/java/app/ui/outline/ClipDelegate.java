package app.ui.outline;

import android.graphics.RectF;
import android.view.View;

/** Clips a view to clipShape within rect, through its outline or by clipping the canvas. */
abstract class ClipDelegate {

	ClipShape clipShape;
	final RectF rect = new RectF();
	/** May an edge be pushed out so that one radius fits shapes with two square corners. */
	boolean uniformCorners = true;
	/** Clip the canvas even where the outline would do. */
	boolean forceClip;

	abstract void updateOutline(View forView);

	abstract boolean shouldClip();
}
