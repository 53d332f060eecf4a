/*
 * Holds a static composition local whose fallback, used when no provider sets a value, is
 * AsyncImagePreviewHandler.Default. Because the local is static, providing a new value recomposes
 * the whole subtree below the provider.
 */
package app.compose;

import coil3.compose.AsyncImagePreviewHandler;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class ImageLoaderLocalKt {

    private static final ProvidableCompositionLocal imageLoaderLocal = CompositionLocalKt.staticCompositionLocalOf(() -> defaultImageLoader());

    private static final AsyncImagePreviewHandler defaultImageLoader() {
        return AsyncImagePreviewHandler.Default;
    }

    public static final ProvidableCompositionLocal getImageLoaderLocal() {
        return imageLoaderLocal;
    }
}
