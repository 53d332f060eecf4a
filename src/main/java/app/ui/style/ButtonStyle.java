/*
 * Declares button metrics: border width and radius, content and inner padding, and primary,
 * secondary and tertiary padding providers.
 */
package app.ui.style;

import androidx.compose.foundation.layout.PaddingValues;

public interface ButtonStyle {

	ContentPaddingProvider getPrimaryPadding();

	float getBorderWidth();

	ContentPaddingProvider getSecondaryPadding();

	float getBorderRadius();

	ContentPaddingProvider getTertiaryPadding();

	PaddingValues getContentPadding();

	PaddingValues getInnerPadding();

}
