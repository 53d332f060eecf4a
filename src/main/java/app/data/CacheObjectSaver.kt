package app.data

import at.apa.pdfwlclient.data.model.CacheObject
import logging.Logger

/**
 * Single-purpose delegate: save one [CacheObject] with the current timestamp.
 */
class CacheObjectSaver(
    private val key: String,
    private val timestamp: Long,
    private val repository: AppRepository,
) {

    suspend operator fun invoke(): Long {
        // Stores the caller's timestamp together with the current wall-clock time, replacing an
        // earlier entry of the url; returns the DAO upsert result.
        val cacheObject = CacheObject(key, timestamp, System.currentTimeMillis())
        Logger.verbose("ImageCache -> save cacheObject: $cacheObject")
        return repository.cacheObjectDao.upsert(cacheObject)
    }
}
