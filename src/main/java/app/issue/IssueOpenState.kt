/*
 * Result of opening an issue: pending, completed, or another state carrying a message.
 */
package app.issue

sealed class IssueOpenState {
    object Pending : IssueOpenState()
    object Completed : IssueOpenState()
    data class Other(val message: String) : IssueOpenState()
}
