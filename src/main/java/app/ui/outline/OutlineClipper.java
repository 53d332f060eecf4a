/*
 * Clips an Android view to a rounded-rectangle outline when the shape allows it. The constructor
 * installs a ViewOutlineProvider that reads the shared rect and outlineRadius fields.
 * updateOutline recomputes both fields and decides whether an outline fits. When one fits it turns
 * outline clipping on; otherwise it reports through shouldClip that the view needs other clipping.
 */
package app.ui.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.DoNotInline;

class OutlineClipper extends ClipDelegate {

	private boolean hasOutline = false;
	private float outlineRadius = 0f;

	OutlineClipper(View forView) {
		super();

		applyOutlineProvider(forView);
	}

	private float computeRadius() {
		float radius = 0f;

		if(clipShape != null && rect != null) {
			radius = clipShape.radius.measure(rect);
		}

		return radius;
	}

	@DoNotInline
	private void applyOutlineProvider(View forView) {
		ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				// Leaves the outline empty when there is no shape or the bounds are empty; the
				// radius comes from the last updateOutline.
				if(clipShape != null && !rect.isEmpty()) {
					outline.setRoundRect(
						(int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom,
						outlineRadius
					);
				}
			}
		};

		forView.setOutlineProvider(outlineProvider);
	}

	private boolean isRoundRect() {
		return !rect.isEmpty() && clipShape != null && clipShape.isRoundRect(rect);
	}

	private boolean applyUniformCorners() {
		if (rect.isEmpty() || clipShape == null || !uniformCorners ||
			clipShape.isRoundRect(rect) ||
			!isRectangleShape(clipShape)
		) {
			return false;
		}

		float r = clipShape.getRightRadius().measure(rect);
		float l = clipShape.getLeftRadius().measure(rect);
		float t = clipShape.getTopRadius().measure(rect);
		float b = clipShape.getBottomRadius().measure(rect);
		// Only one side may be rounded, with equal radii on its two corners, and rect is widened
		// past that side so the unwanted rounding falls outside the view. For example, r=0, t=0
		// and l=b=8 on a rect with left 10 moves left to 2 and sets outlineRadius to 8.
		if (r == 0f && t == 0f && l == b) {
			// Stretch the bounds past the left edge.
			rect.set(rect.left - l, rect.top, rect.right, rect.bottom);
			outlineRadius = l;
		} else if (r == 0f && l == 0f && t == b) {
			// Stretch the bounds up past the top edge.
			rect.set(rect.left, rect.top - t, rect.right, rect.bottom);
			outlineRadius = t;
		} else if (l == 0f && b == 0f && r == t) {
			// Stretch the bounds past the right edge.
			rect.set(rect.left, rect.top, rect.right + r, rect.bottom);
			outlineRadius = r;
		} else if (t == 0f && b == 0f && r == l) {
			// Stretch the bounds down past the bottom edge.
			rect.set(rect.left, rect.top, rect.right, rect.bottom + r);
			outlineRadius = r;
		} else {
			return false;
		}

		return true;
	}

	private static boolean isRectangleShape(ClipShape clipShape) {
		return clipShape.getTopLeft() instanceof RectangleShape &&
			clipShape.getTopRight() instanceof RectangleShape &&
			clipShape.getBottomRight() instanceof RectangleShape &&
			clipShape.getBottomLeft() instanceof RectangleShape;
	}

	@Override
	void updateOutline(View forView) {
		outlineRadius = computeRadius();

		// applyUniformCorners runs only when isRoundRect is false, because || short-circuits; it
		// may enlarge rect and replace outlineRadius.
		hasOutline = isRoundRect() || applyUniformCorners();
		// Outline clipping is on exactly when shouldClip is false, that is, when an outline was
		// found and forceClip is unset.
		forView.setClipToOutline(!shouldClip());

		if(shouldClip()) {
			forView.invalidate();
		} else {
			forView.invalidateOutline();
		}
	}

	@Override
	boolean shouldClip() {
		return !hasOutline || forceClip;
	}

}
