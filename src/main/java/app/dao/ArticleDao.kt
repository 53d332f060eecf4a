package app.dao

import at.apa.pdfwlclient.data.model.Bookmark

/** DAO of the Bookmark table (BookmarkDaoImpl). */
interface ArticleDao {
    suspend fun deleteByNewsItemId(newsItemId: String)
    suspend fun getByIssueId(issueId: String): List<Bookmark>
    suspend fun insert(item: Any): Long
    /**
     * getAll and deleteAll take no key, so neither is limited to one issue.
     */
    suspend fun getAll(): List<Bookmark>
    suspend fun clearServerIdByNewsItemId(newsItemId: String)
    suspend fun deleteAll()
}
