package app.dashboard.webview

/** The web widget as its DashboardWebViewClient reports to it: a failed main page, a page asking to be reloaded. */
interface WidgetContract {
    fun onConnectionError()

    fun reloadPage()

    fun onHideWidget()
}
