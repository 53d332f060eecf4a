/*
 * Holds one adapter's row layout resource, adapter type, sizing mode, fixed width and height, and
 * optional widget.
 */
package app.issues.adapter

import at.apa.pdfwlclient.data.model.DashboardWidget

data class IssueItemConfig(
        val viewResource: Int,
        val adapterType: IssueAdapterType,
        var layoutType: IssueLayoutType,
        val width: Int,
        val height: Int,
        val widget: DashboardWidget? = null
)
