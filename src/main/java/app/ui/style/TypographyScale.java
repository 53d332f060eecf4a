/*
 * Pairs each of six text roles, from headline to caption, with a TextStyle and a maximum line
 * count for text in that role.
 */
package app.ui.style;

import androidx.compose.ui.text.TextStyle;

public interface TypographyScale {

	TextStyle getHeadlineStyle();

	int getHeadlineMaxLines();

	TextStyle getBodyStyle();

	int getBodyMaxLines();

	TextStyle getTitleStyle();

	int getTitleMaxLines();

	TextStyle getLabelStyle();

	int getLabelMaxLines();

	TextStyle getButtonStyle();

	int getButtonMaxLines();

	TextStyle getCaptionStyle();

	int getCaptionMaxLines();

}
