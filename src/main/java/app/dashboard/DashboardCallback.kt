package app.dashboard

/**
 * A screen that in-app URL actions (UrlHelper.resolveGeneralInAppBrowserActions) report back to: the dashboard, a news
 * ticker page, the in-app browser. Each reacts to what concerns it; the rest does nothing.
 */
interface DashboardCallback {
    /** The action changed what the screen shows (local issues, login). */
    fun refreshContent() {}

    /** The page asked to be loaded again. */
    fun reload() {}

    /** An issue link: by id, or by mutation and date; optionally at a page or article. */
    fun openIssue(issueId: String?, pageId: String?, newsItemId: String?, mutationShortcut: String?, date: String?, pagePosition: Int) {}

    fun showMessage(message: String) {}

    fun showErrorMessage(message: String) {}
}
