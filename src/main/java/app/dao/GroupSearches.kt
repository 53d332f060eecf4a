package app.dao

import at.apa.pdfwlclient.data.model.issue.Section

/** DAO of the Section table (SectionDaoImpl). */
interface GroupSearches {
    suspend fun upsert(entity: Any)
    suspend fun insert(entity: Any): Long
    /** The sections of a sub-issue. */
    suspend fun searchByName(subIssueId: String, owningIssueId: String): List<Section>
    /** One section by id. */
    suspend fun searchByPrefix(sectionId: String, owningIssueId: String): Section?
}
