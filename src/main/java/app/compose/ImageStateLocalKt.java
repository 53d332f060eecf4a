package app.compose;

import coil3.compose.AsyncImageModelEqualityDelegate;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class ImageStateLocalKt {

    /**
     * The default factory runs only when the local is read without a provider.
     */
    private static final ProvidableCompositionLocal imageStateLocal = CompositionLocalKt.staticCompositionLocalOf(() -> defaultImageState());

    private static final AsyncImageModelEqualityDelegate defaultImageState() {
        return AsyncImageModelEqualityDelegate.Default;
    }

    public static final ProvidableCompositionLocal getImageStateLocal() {
        return imageStateLocal;
    }
}
