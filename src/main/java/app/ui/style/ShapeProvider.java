/*
 * Supplies one Compose Shape for callers that need a shape.
 */
package app.ui.style;

import androidx.compose.ui.graphics.Shape;

public interface ShapeProvider {

	Shape getShape();

}
