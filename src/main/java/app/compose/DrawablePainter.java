/*
 * Reports the wrapped object's width and height as its intrinsic size and draws it stretched
 * independently on each axis to fill the draw scope. Drawing happens inside a saved canvas state,
 * so the scale transform does not carry over into later drawing.
 */
package app.compose;

import app.compose.o;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.geometry.SizeKt;
import androidx.compose.ui.graphics.drawscope.DrawContext;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.graphics.painter.Painter;

/**
 * A Painter that draws an image, scaled to the size of the draw area.
 */
public final class DrawablePainter extends Painter {

    private final z3.n drawable;

    public DrawablePainter(z3.n drawable) {
        this.drawable = drawable;
    }

    @Override
    public long getIntrinsicSize_NH_jbRc() {
        // A non-positive width or height becomes NaN, which leaves that dimension unspecified for
        // layout instead of reporting zero.
        int width = this.drawable.getWidth();
        float intrinsicWidth = width > 0 ? width : Float.NaN;
        int height = this.drawable.getHeight();
        return SizeKt.Size(intrinsicWidth, height > 0 ? height : Float.NaN);
    }

    @Override
    protected void onDraw(DrawScope drawScope) {
        float scaleY = 1.0f;
        int intrinsicWidth = this.drawable.getWidth();
        // Each axis scales by area size over intrinsic size. For example, 100x50 drawn in a
        // 200x200 area gives scaleX 2 and scaleY 4. A non-positive intrinsic size keeps that axis
        // at 1.
        float scaleX = intrinsicWidth > 0 ? Size.getWidth_impl(drawScope.getSize_NH_jbRc()) / intrinsicWidth : 1.0f;
        int intrinsicHeight = this.drawable.getHeight();
        if (intrinsicHeight > 0) {
            scaleY = Size.getHeight_impl(drawScope.getSize_NH_jbRc()) / intrinsicHeight;
        }
        long pivot = Offset.Companion.getZero_F1C5BW0();
        DrawContext drawContext = drawScope.getDrawContext();
        long previousSize = drawContext.getSize_NH_jbRc();
        // The canvas state is saved before scaling. The finally block restores both the canvas and
        // the draw context size, even if drawing throws.
        drawContext.getCanvas().save();
        try {
            drawContext.getTransform().scale_0AR0LA0(scaleX, scaleY, pivot);
            this.drawable.b(o.c(drawScope.getDrawContext().getCanvas()));
        } finally {
            drawContext.getCanvas().restore();
            drawContext.setSize_uvyYCjk(previousSize);
        }
    }
}
