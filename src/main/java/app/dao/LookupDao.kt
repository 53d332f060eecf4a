package app.dao

import at.apa.pdfwlclient.data.model.issue.DorlaNorGroup

/** DAO of the DorlaNorGroup table (DorlaNorGroupDaoImpl). */
interface LookupDao {
    suspend fun upsert(entity: Any)
    /**
     * Takes the sub-issue id, then the owning-issue id.
     */
    suspend fun findByKeys(subIssueId: String, owningIssueId: String): List<DorlaNorGroup>
}
