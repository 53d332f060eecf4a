package app.compose;

import android.graphics.drawable.Drawable;

import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;

import n4.f;

import s4.b_2;

public abstract class ImageRequestUtils {

    /**
     * Returns a crossfade painter from the previous to the new state, or null when the new state
     * has no result or its transition is not a crossfade.
     */
    public static final b4.d createTransitionResult(g.c_2 state, g.c_2 state2, ContentScale contentScale) {
        n4.i request;
        if (state2 instanceof g.c_2.d) {
            request = ((g.c_2.d) state2).b();
        } else {
            // Only these two state types hold a request. Any other new state yields no transition.
            if (!(state2 instanceof g.c_2.b_2)) {
                return null;
            }
            request = ((g.c_2.b_2) state2).b();
        }
        // The factory gets a target with no view. A factory that calls getView() throws
        // UnsupportedOperationException.
        s4.d transition = n4.h.n(request.a()).a(emptyState, request);
        if (!(transition instanceof b_2)) {
            return null;
        }
        Painter painter = state.a();
        // The previous painter is kept only for a c_3 state. Otherwise the crossfade starts from
        // nothing.
        Painter startPainter = state instanceof g.c_2.c_3 ? painter : null;
        Painter endPainter = state2.a();
        b_2 crossfade = (b_2) transition;
        int duration = crossfade.b();
        boolean fadeStart = !(request instanceof n4.q_2) || !((n4.q_2) request).d();
        return new b4.d(startPainter, endPainter, contentScale, duration, fadeStart, crossfade.c());
    }

    // Stand-in target without a view, only used to create the transition.
    private static final s4.e_2 emptyState = new s4.e_2() {
        @Override
        public Drawable d() {
            return null;
        }

        @Override
        public Void getView() {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Callers must leave both target and lifecycle unset. Either one being set throws
     * IllegalArgumentException.
     */
    public static final void validateRequest(f request) {
        if (request.y() != null) {
            throw new IllegalArgumentException("request.target must be null.");
        }
        if (n4.h.k(request) != null) {
            throw new IllegalArgumentException("request.lifecycle must be null.");
        }
    }
}
