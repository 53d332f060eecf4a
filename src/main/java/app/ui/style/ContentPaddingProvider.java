/*
 * Supplies two padding sets: the outer padding values and the content padding.
 */
package app.ui.style;

import androidx.compose.foundation.layout.PaddingValues;

public interface ContentPaddingProvider {

	PaddingValues getPaddingValues();

	PaddingValues getContentPadding();

}
