/*
 * Reports a width and a height as float values.
 */
package app.ui.style;

public interface SizeInfo {

	float getWidth();

	float getHeight();

}
