/*
 * Declares a palette of five colors as long values and three brushes for primary, secondary and
 * background fills.
 */
package app.ui.style;

import androidx.compose.ui.graphics.Brush;

public interface ColorScheme {

	long getPrimaryColor();

	long getSecondaryColor();

	long getTextColor();

	long getTertiaryColor();

	long getOnColor();

	Brush getPrimaryBrush();

	Brush getSecondaryBrush();

	Brush getBackgroundBrush();

}
