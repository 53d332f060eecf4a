package app.dao

import at.apa.pdfwlclient.data.model.CacheObject

/** DAO of the CacheObject table (CacheObjectDao). */
interface ParentIdLookup {
    /** The cache entry of a url. */
    suspend fun findByParentId(url: String): CacheObject?
    suspend fun insert(entity: Any): Long
    /** Inserts, or updates the entry of the same url. */
    suspend fun upsert(entity: Any): Long
}
