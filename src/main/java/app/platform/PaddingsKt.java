/*
 * Picks ZeroPadding for clickable elements and DefaultPadding for all others.
 */
package app.platform;

public abstract class PaddingsKt {

	public static final Paddings createPaddings(boolean isClickable) {
		return isClickable ? new ZeroPadding() : new DefaultPadding();
	}

}
