package accessibility

import app.injection.ViewCallbacks
import at.apa.pdfwlclient.data.model.AccessibilityIssue

/** The accessibility shelf as AccessibilityPresenter fills it: the region as header, the issues of the first row. */
interface AccessibilityView : ViewCallbacks {
    fun setRegionName(regionName: String)

    fun showIssues(accessibilityIssues: List<AccessibilityIssue>)
}
