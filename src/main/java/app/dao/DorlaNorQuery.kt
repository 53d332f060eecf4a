package app.dao

import at.apa.pdfwlclient.data.model.issue.Block

/** DAO of the Block table (BlockDaoImpl). */
interface DorlaNorQuery {
    /** The blocks of a page. */
    suspend fun findByIssueAndName(pageId: String, issueId: String): List<Block>
    suspend fun upsert(entity: Any)
}
