/*
 * Two helpers for Compose image loading. One turns a change between painter states into a
 * crossfade painter when the new state's request asks for a crossfade. The other rejects requests
 * that carry a target or a lifecycle. The transition is created against a viewless target that
 * exists only to satisfy the factory.
 */
package app.compose;

import android.graphics.drawable.Drawable;

import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;

import coil3.compose.AsyncImagePainter;
import coil3.compose.internal.CrossfadePainter;
import coil3.request.ImageRequest;
import coil3.request.ImageRequests_androidKt;
import coil3.request.ImageResult;
import coil3.request.SuccessResult;
import coil3.transition.CrossfadeTransition;
import coil3.transition.Transition;
import coil3.transition.TransitionTarget;

public abstract class ImageRequestUtils {

    /**
     * Returns a crossfade painter from the previous to the new state, or null when the new state
     * has no result or its transition is not a crossfade.
     */
    public static final CrossfadePainter createTransitionResult(AsyncImagePainter.State state, AsyncImagePainter.State state2, ContentScale contentScale) {
        ImageResult request;
        // Only Success and Error carry a result. Any other new state returns null before a
        // transition is built.
        if (state2 instanceof AsyncImagePainter.State.Success) {
            request = ((AsyncImagePainter.State.Success) state2).getResult();
        } else {
            if (!(state2 instanceof AsyncImagePainter.State.Error)) {
                return null;
            }
            request = ((AsyncImagePainter.State.Error) state2).getResult();
        }
        // A factory that asks this target for its view gets UnsupportedOperationException.
        Transition transition = ImageRequests_androidKt.getTransitionFactory(request.getRequest()).create(emptyState, request);
        if (!(transition instanceof CrossfadeTransition)) {
            return null;
        }
        Painter painter = state.getPainter();
        // The old painter fades out only when the previous state was Loading. From any other state
        // the crossfade starts with no start painter.
        Painter startPainter = state instanceof AsyncImagePainter.State.Loading ? painter : null;
        Painter endPainter = state2.getPainter();
        CrossfadeTransition crossfade = (CrossfadeTransition) transition;
        int duration = crossfade.getDurationMillis();
        // The start fades unless the result is a success whose placeholder came from the cache, so
        // an Error result always fades.
        boolean fadeStart = !(request instanceof SuccessResult) || !((SuccessResult) request).isPlaceholderCached();
        return new CrossfadePainter(startPainter, endPainter, contentScale, duration, fadeStart, crossfade.getPreferExactIntrinsicSize());
    }

    // Stand-in target without a view, only used to create the transition.
    private static final TransitionTarget emptyState = new TransitionTarget() {
        @Override
        public Drawable getDrawable() {
            return null;
        }

        @Override
        public android.view.View getView() {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Throws IllegalArgumentException when the request has a target or a lifecycle. The target is
     * checked first, so a request with both reports the target.
     */
    public static final void validateRequest(ImageRequest request) {
        if (request.getTarget() != null) {
            throw new IllegalArgumentException("request.target must be null.");
        }
        if (ImageRequests_androidKt.getLifecycle(request) != null) {
            throw new IllegalArgumentException("request.lifecycle must be null.");
        }
    }
}
