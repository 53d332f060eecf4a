/*
 * Pairs a clicked widget view with its paid content type string.
 */
package app.dashboard.webview

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetView

data class ClickedWidgetWithPaidContentType(
    val clickedWidget: WidgetView,
    val paidContentType: String
)
