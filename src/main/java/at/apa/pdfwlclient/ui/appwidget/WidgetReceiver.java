/*
 * Home-screen widget receiver that hands Glance a NewsTickerWidget to render and ties background
 * work to the widget's lifetime. Enabling the widget schedules work through WidgetWorker, and
 * disabling it cancels that work.
 */
package at.apa.pdfwlclient.ui.appwidget;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.glance.appwidget.GlanceAppWidget;
import androidx.glance.appwidget.GlanceAppWidgetReceiver;

import app.widget.NewsTickerWidget;

@StabilityInferred(parameters = 0)
public final class WidgetReceiver extends GlanceAppWidgetReceiver {
    public static final int $stable = GlanceAppWidgetReceiver.$stable;

    @Override
    public GlanceAppWidget getGlanceAppWidget() {
        // Builds a fresh widget object on every call, so no state is kept here between calls.
        return new NewsTickerWidget();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Super runs first whatever the context is; a null context only skips the scheduling step.
        if (context != null) {
            WidgetWorker.Companion.enqueueWork(context);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Mirrors onEnabled: cancels the work that onEnabled enqueued, and does nothing further
        // for a null context.
        if (context != null) {
            WidgetWorker.Companion.cancelWork(context);
        }
    }
}
