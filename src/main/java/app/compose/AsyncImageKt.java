/*
 * A composable entry point that fills in omitted arguments, takes an image loader from the current
 * Android Context and forwards everything to d.d, with the loader inserted as the third argument.
 * The defaults bit mask picks which parameters get fallback values. Before the call, the two
 * changed words are remapped to match the delegate's longer parameter list.
 */
package app.compose;

import app.compose.d;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import z3.c0_2;
import z3.r;

public abstract class AsyncImageKt {

    public static final void AsyncImage(Object obj, String str, Modifier modifier, bb.l transform, bb.l onState, Alignment alignment, ContentScale contentScale, float alpha, ColorFilter colorFilter, int filterQuality, boolean clipToBounds, Composer composer, int changed, int changed1, int defaults) {
        // Each bit of defaults marks one omitted argument to replace, from 4 for modifier up to
        // 1024 for clipToBounds. For example, defaults 132 (4 + 128) swaps in Modifier.Companion
        // and alpha 1.0 and keeps every other value as passed.
        Modifier modifier2 = ((defaults & 4) != 0 ? Modifier.Companion : modifier);
        bb.l transform2 = ((defaults & 8) != 0 ? g.w.a() : transform);
        bb.l onState2 = ((defaults & 16) != 0 ? null : onState);
        Alignment alignment2 = ((defaults & 32) != 0 ? Alignment.Companion.getCenter() : alignment);
        ContentScale contentScale2 = ((defaults & 64) != 0 ? ContentScale.Companion.getFit() : contentScale);
        float alpha2 = ((defaults & 128) != 0 ? 1.0f : alpha);
        ColorFilter colorFilter2 = ((defaults & 256) != 0 ? null : colorFilter);
        int filterQuality2 = ((defaults & 512) != 0 ? DrawScope.Companion.getDefaultFilterQuality_f_v9h1I() : filterQuality);
        boolean clipToBounds2 = ((defaults & 1024) != 0 ? true : clipToBounds);
        // A trace section is started only while tracing is in progress, and the matching end at
        // the bottom is guarded by the same check.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1976030921, changed, changed1, "coil3.compose.AsyncImage (SingletonAsyncImage.kt:117)");
        }
        // The loader is resolved from whichever LocalContext is current at this point in the
        // composition.
        r imageLoader = c0_2.a(composer.consume(AndroidCompositionLocals_androidKt.getLocalContext()));
        // Shift the changed flags to the parameter layout of the delegate, which takes the image loader as an extra argument.
        int shifted = changed << 3;
        // obj and str keep bits 1–6, and each later slot moves up three bits so that the loader
        // takes bits 7–9. filterQuality's bits 28–30 spill into bits 1–3 of the second word, and
        // clipToBounds moves from bits 1–3 to bits 4–6. The trailing 0 marks no argument as
        // defaulted, because every default was already filled in above.
        d.d(obj, str, imageLoader, modifier2, transform2, onState2, alignment2, contentScale2, alpha2, colorFilter2, filterQuality2, clipToBounds2, composer, (changed & 126) | (shifted & 7168) | (shifted & 57344) | (shifted & 458752) | (shifted & 3670016) | (shifted & 29360128) | (shifted & 234881024) | (shifted & 1879048192), (changed >> 27) & 14 | (changed1 << 3) & 112, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
