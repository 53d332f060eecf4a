/*
 * Glance app widget that shows news ticker content for each placed widget instance. provideGlance
 * resolves the widget's index through the injected NewsTickerWidgetUpdater. It then renders
 * WidgetContent from the updater's state map, falling back to an initial state until that map has
 * an entry for the index.
 */
package app.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import at.apa.pdfwlclient.APAWlApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger
import widget.NewsTickerWidgetUpdater
import widget.WidgetState
import widget.WidgetContent

class NewsTickerWidget : GlanceAppWidget() {

    @Inject
    lateinit var widgetStateHelper: NewsTickerWidgetUpdater

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        Logger.log("AppWidget -> widget added, id: $id")

        // Injection must run before widgetStateHelper is read, because the lateinit property is
        // unset until then and reading it throws.
        APAWlApp.getInstance(context).applicationComponent.inject(this)
        val widgetIndex = widgetStateHelper.getWidgetId(id)
        val initialState = widgetStateHelper.getInitialState()
        provideContent {
            content(widget = this@NewsTickerWidget, widgetId = widgetIndex, initialState = initialState)
        }
    }

    @Composable
    private fun content(widget: NewsTickerWidget, widgetId: Int, initialState: WidgetState) {
        val scope = rememberCoroutineScope()
        // collectAsState makes the content recompose whenever the helper's scope flow emits a new
        // map.
        val widgetStateMap = widget.widgetStateHelper.scope.collectAsState()
        val widgetState = widgetStateMap.stateToMap()[widgetId] ?: initialState

        WidgetContent(widgetState) {
            // The refresh callback runs updateWidget in the composition's coroutine scope, so the
            // click handler itself does not suspend.
            refreshWidget(scope, widget, widgetId)
        }
    }

    private fun State<Map<Int, WidgetState>>.stateToMap(): Map<Int, WidgetState> {
        return this.value
    }

    private fun refreshWidget(scope: CoroutineScope, widget: NewsTickerWidget, widgetId: Int) {
        scope.launch {
            widget.widgetStateHelper.updateWidget(widgetId)
        }
    }
}
