/*
 * Stores sub-issues and finds them within one owning issue: a single one by its id, the first, all
 * of them, or how many there are.
 */
package app.dao

import at.apa.pdfwlclient.data.model.issue.SubIssue

/** DAO of the SubIssue table (SubIssueDaoImpl). */
interface IssueDao {
    suspend fun upsert(subIssue: SubIssue)
    suspend fun findByIdAndOwningIssueId(subIssueId: String, owningIssueId: String): SubIssue?
    suspend fun findFirstByOwningIssueId(owningIssueId: String): SubIssue?
    suspend fun findAllByOwningIssueId(owningIssueId: String): List<SubIssue>
    suspend fun countByOwningIssueId(owningIssueId: String): Int
    /**
     * Sets the issue XML path stored for one sub-issue of an issue.
     */
    suspend fun updatePathOfIssueXml(subIssueId: String, owningIssueId: String, pathOfIssueXml: String): Int
}
