package accessibility

import uidata.AccessibilityIssueUiData

/** The ressort list of one downloaded issue in accessibility mode, as AccessibilityIssuePresenter fills it. */
interface AccessibilityIssueView {
    fun onAccessibilityIssueUiDataFetched(accessibilityIssueUiData: AccessibilityIssueUiData)
}
