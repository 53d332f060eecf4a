/*
 * Builds a DashboardWidget from the attributes declared on this CardView and gives it to each
 * WidgetView child added to the card. The name and a type id choose a WidgetType. The logo and
 * background resources are always read; other attributes are read only if the type's fieldNames
 * lists them. Any exception while reading is logged, and the TypedArray is recycled in every case.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import androidx.compose.runtime.internal.StabilityInferred
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger

@StabilityInferred(parameters = 0)
class WidgetWrapperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CardView(context, attrs, defStyle) {
    companion object

    /**
     * Set in init and read in onViewAdded when a child is attached.
     */
    private lateinit var widget: DashboardWidget

    init {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.WidgetView,
            0, 0
        )

        try {
            // A missing name becomes an empty string, and a missing type becomes -1 before
            // WidgetType.fromId maps it.
            val widgetName = a.getString(R.styleable.WidgetView_widget_name)?.trim() ?: ""
            val widgetTypeOrdinal = a.getInt(
                R.styleable.WidgetView_widget_type,
                -1
            )

            val widgetType = WidgetType.fromId(widgetTypeOrdinal)

            widget = DashboardWidget(widgetName, widgetType)

            applyAttributes(widgetType, a)
        } catch (ex: Exception) {
            Logger.error("WidgetWrapperView (${widget.name}) -> Exception: ${ex.message}")
        } finally {
            // Recycling in finally releases the TypedArray on both the success path and the
            // failure path.
            a.recycle()
        }
    }

    /**
     * The url attribute holds a string resource reference, not literal text, so it is resolved
     * through context.getString.
     */
    private fun readUrl(a: TypedArray): String {
        val resId = a.getResourceId(R.styleable.WidgetView_widget_url, 0)
        return context.getString(resId)
    }

    /**
     * Names in fieldNames that match no branch are ignored. Unset booleans fall back to false,
     * integers to 0 and strings to "", except authHeaderType, which stays null. The update
     * interval defaults to 5 and is clamped to 5..15, so 30 becomes 15 and 1 becomes 5.
     */
    private fun applyAttributes(widgetType: WidgetType, a: TypedArray) {
        widget.logoDrawable = a.getResourceId(R.styleable.WidgetView_widget_logo_drawable, 0)
        widget.backgroundDrawable = a.getResourceId(R.styleable.WidgetView_widget_background_drawable, 0)

        // Only the attributes that belong to this widget type are read
        widgetType.fieldNames.forEach { name ->
            when (name) {
                "isFullSizeImage" -> widget.isFullSizeImage = a.getBoolean(R.styleable.WidgetView_widget_fullsizeimage, false)
                "backgroundUrl" -> widget.backgroundUrl = a.getString(R.styleable.WidgetView_widget_background_url)?.trim() ?: ""
                "isWeekliWidget" -> widget.isWeekliWidget = a.getBoolean(R.styleable.WidgetView_widget_is_weekli, false)
                "autoscrollEverySeconds" -> widget.autoscrollEverySeconds = a.getInteger(R.styleable.WidgetView_widget_autoscrollEverySeconds, 0)
                "updateIntervalInMinutes" -> widget.updateIntervalInMinutes = a.getInt(R.styleable.WidgetView_widget_update_interval_in_minutes, 5).coerceIn(5, 15)
                "issueStatusIconColor" -> widget.issueStatusIconColor = a.getInteger(R.styleable.WidgetView_widget_issue_statusicon_color, 0)
                "key" -> widget.key = a.getString(R.styleable.WidgetView_widget_key)?.trim() ?: ""
                "url" -> widget.url = readUrl(a)
                "paidContentType" -> widget.paidContentType = a.getString(R.styleable.WidgetView_widget_paid_content_type) ?: ""
                "issueDateColor" -> widget.issueDateColor = a.getInteger(R.styleable.WidgetView_widget_issue_date_color, 0)
                "logoUrl" -> widget.logoUrl = a.getString(R.styleable.WidgetView_widget_logo_url)?.trim() ?: ""
                "isNeedsLocation" -> widget.isNeedsLocation = a.getBoolean(R.styleable.WidgetView_widget_needsLocation, false)
                "authHeaderType" -> widget.authHeaderType = a.getString(R.styleable.WidgetView_widget_authHeaderType)
                else -> {}
            }
        }
    }


    /**
     * Runs for each child as it is added, including children inflated from XML after this view's
     * init has built the widget. Children that are not a WidgetView are left alone.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)

        (child as? WidgetView)?.initWidget(widget)
    }
}
