package at.apa.pdfwlclient.data.model

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetType

/**
 * A dashboard widget as the layout declares it (WidgetWrapperView reads its attributes into it);
 * only the settings its type names are set, the rest keep these defaults.
 */
data class DashboardWidget(
    val name: String,
    val type: WidgetType
) {
    var key: String = ""
    var url: String = ""
    var logoUrl: String = ""
    var backgroundUrl: String = ""
    var logoDrawable: Int = 0
    var backgroundDrawable: Int = 0
    var isFullSizeImage: Boolean = false
    var isWeekliWidget: Boolean = false
    var isNeedsLocation: Boolean = false
    var autoscrollEverySeconds: Int = 0
    var updateIntervalInMinutes: Int = 5
    var issueDateColor: Int = 0
    var issueStatusIconColor: Int = 0
    var paidContentType: String = ""
    var authHeaderType: String? = null
}
