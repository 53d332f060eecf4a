package app.compose;

import app.compose.e_2;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class ImageLoaderLocalKt {

    /**
     * As a static local, providing a new value recomposes the whole subtree below, not only
     * readers.
     */
    private static final ProvidableCompositionLocal imageLoaderLocal = CompositionLocalKt.staticCompositionLocalOf(() -> defaultImageLoader());

    private static final e_2 defaultImageLoader() {
        return e_2.b;
    }

    public static final ProvidableCompositionLocal getImageLoaderLocal() {
        return imageLoaderLocal;
    }
}
