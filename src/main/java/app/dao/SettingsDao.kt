package app.dao

import at.apa.pdfwlclient.data.model.issue.Issue

/** DAO of the Issue table (IssueDaoImpl). */
interface SettingsDao {
    /** All issue ids. */
    suspend fun loadAll(): List<String>
    /** Issue ids, oldest saveDate first. */
    suspend fun clearAll(): List<String>
    suspend fun count(): Long
    /** The issue's bezugsArt. */
    suspend fun findByName(id: String): String?
    /** The issue's statsId. */
    suspend fun fetchTitle(id: String): String?
    suspend fun getIdsMarkedForDeletion(): List<String>
    suspend fun getIssuesNotMarkedForDeletion(): List<Issue>
    suspend fun delete(entity: Any)
    suspend fun insert(entity: Any): Long
    /** Sets markedForDeletion. */
    suspend fun setFlag(id: String, markedForDeletion: Boolean)
    /** Sets isFullyDownloaded. */
    suspend fun updateFlag(id: String, fullyDownloaded: Boolean)
    suspend fun saveLocation(id: String, height: Double, width: Double)
    /** The issue row by id. */
    suspend fun removeByName(id: String): Issue?
}
