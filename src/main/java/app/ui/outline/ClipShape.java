package app.ui.outline;

import android.graphics.RectF;

/** A clip outline: a corner kind for each corner and a radius for each side. */
class ClipShape {

	/** A radius measured against the bounds it applies to. */
	interface Radius {
		float measure(RectF bounds);
	}

	private final Object topLeft, topRight, bottomRight, bottomLeft;
	private final Radius leftRadius, topRadius, rightRadius, bottomRadius;
	/** The radius a uniform round rect uses. */
	final Radius radius;

	ClipShape(Object topLeft, Object topRight, Object bottomRight, Object bottomLeft,
			  Radius leftRadius, Radius topRadius, Radius rightRadius, Radius bottomRadius) {
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomRight = bottomRight;
		this.bottomLeft = bottomLeft;
		this.leftRadius = leftRadius;
		this.topRadius = topRadius;
		this.rightRadius = rightRadius;
		this.bottomRadius = bottomRadius;
		this.radius = topRadius;
	}

	/** All corners rounded alike: one kind of RectangleShape corner and one radius on every side. */
	boolean isRoundRect(RectF bounds) {
		float r = radius.measure(bounds);
		return topLeft instanceof RectangleShape && topLeft.equals(topRight) && topLeft.equals(bottomRight)
			&& topLeft.equals(bottomLeft) && leftRadius.measure(bounds) == r && rightRadius.measure(bounds) == r
			&& bottomRadius.measure(bounds) == r;
	}

	Object getTopLeft() { return topLeft; }
	Object getTopRight() { return topRight; }
	Object getBottomRight() { return bottomRight; }
	Object getBottomLeft() { return bottomLeft; }
	Radius getLeftRadius() { return leftRadius; }
	Radius getTopRadius() { return topRadius; }
	Radius getRightRadius() { return rightRadius; }
	Radius getBottomRadius() { return bottomRadius; }
}
