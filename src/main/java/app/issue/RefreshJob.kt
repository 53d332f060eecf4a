/*
 * Refreshing only calls ensureAboDeviceLimit; nothing else happens here.
 */
package app.issue

internal suspend fun IssueOpener.refresh() {
    ensureAboDeviceLimit()
}
