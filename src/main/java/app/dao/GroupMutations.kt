package app.dao

import at.apa.pdfwlclient.data.model.issue.Page

/** DAO of the Page table (PageDaoImpl). */
interface GroupMutations {
    suspend fun upsert(entity: Any)
    /** The pages of a sub-issue. */
    suspend fun insertGroup(subIssueId: String, owningIssueId: String): List<Page>
    /** The first page of a sub-issue. */
    suspend fun findGroup(subIssueId: String, owningIssueId: String): Page?
    /** One page by id. */
    suspend fun updateGroup(id: String, owningIssueId: String): Page?
}
