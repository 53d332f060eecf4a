package app.dao

import at.apa.pdfwlclient.data.model.issue.NewsItem

/** DAO of the NewsItem table (NewsItemDaoImpl). */
interface AccountDao {
    /** The news items of a section. */
    suspend fun moveItem(sectionId: String, issueId: String): List<NewsItem>
    suspend fun upsert(entity: Any)
    /** Number of news items of an issue. */
    suspend fun findById(issueId: String): Long
    /** One news item parsed from a section XML. */
    suspend fun renameItem(id: String, issueId: String): NewsItem?
    /** Sets isBookmarked. */
    suspend fun setEnabled(id: String, isBookmarked: Boolean)
    /** All news items of an issue. */
    suspend fun findByCode(issueId: String): List<NewsItem>
    /** The section-parsed news items of an issue. */
    suspend fun removeById(issueId: String): List<NewsItem>
    /** The news items of an owner (page). */
    suspend fun updateName(ownerId: String, issueId: String): List<NewsItem>
    suspend fun insert(entity: Any): Long
    /** All section-parsed news items. */
    suspend fun listAll(): List<NewsItem>
}
