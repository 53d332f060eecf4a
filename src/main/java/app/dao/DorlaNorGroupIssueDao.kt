package app.dao

import at.apa.pdfwlclient.data.model.issue.DorlaNorItem

/** DAO of the DorlaNorItem table (DorlaNorDao). */
interface DorlaNorGroupIssueDao {
    suspend fun upsert(entity: Any)
    /** The items of the group [name] of an issue. */
    suspend fun getGroupsByIssue(name: String, owningIssueId: String): List<DorlaNorItem>
}
