package app.ui.outline;

/** A plain rounded corner of a ClipShape, the only kind an outline can draw. */
final class RectangleShape {

	@Override
	public boolean equals(Object other) {
		return other instanceof RectangleShape;
	}

	@Override
	public int hashCode() {
		return 1;
	}
}
