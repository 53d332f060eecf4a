/*
 * Fills a sub-issue in place with its pages, sections and dorlaNor groups, each read by sub-issue
 * id and issue id. Pages and sections are stamped with the sub-issue's ids and then linked through
 * the repository. Each group gets its items loaded. Nothing is returned.
 */
package app.data

import at.apa.pdfwlclient.data.model.issue.SubIssue
import logging.Logger

/**
 * Resolve and attach dependencies of [SubIssue].
 * subIssue -> sectionList
 * subIssue -> pageList
 * subIssue -> dorlaNor
 */
class SubIssueDependencyResolver(
    private val issueId: String,
    private val repository: AppRepository,
    private val subIssue: SubIssue,
) {

    suspend operator fun invoke() {
        Logger.debug("DB -> resolveSubIssueDependencies issueId=$issueId")

        val pageList = repository.pageDao.insertGroup(subIssue.id, issueId)
        // The list is assigned before the loop. The loop mutates the same element objects, so
        // subIssue.pageList shows the stamped ids.
        subIssue.pageList = pageList
        pageList.forEach {
            it.apply {
                // These ids are set before linkPage runs, so linking sees them.
                subIssueId   = subIssue.id
                owningIssueId = subIssue.owningIssueId
            }
                .run { repository.linkPage(this, issueId) }
        }

        val sectionList = repository.sectionDao.searchByName(subIssue.id, issueId)
        subIssue.sectionList = sectionList
        sectionList.forEach {
            it.apply {
                subIssueId   = subIssue.id
                owningIssueId = subIssue.owningIssueId
            }
                .run { repository.linkSection(this, issueId) }
        }

        subIssue.dorlaNor =
            repository.dorlaNorGroupDao.findByKeys(subIssue.id, issueId).onEach {
                it.apply {
                    // Items are keyed by the group's own name and owningIssueId, not by the
                    // resolver's issueId.
                    dorlaNorItems = repository.dorlaNorItemDao
                        .getGroupsByIssue(name, owningIssueId)
                }
            }
    }
}
