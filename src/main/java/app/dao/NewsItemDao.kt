package app.dao

import at.apa.pdfwlclient.data.model.PodcastProgress

/** DAO of the PodcastProgress table (PodcastProgressDaoImpl). */
interface NewsItemDao {
    suspend fun getByGuid(guid: String): PodcastProgress?
    suspend fun upsert(entity: Any)
    suspend fun deleteByGuid(guid: String)
}
