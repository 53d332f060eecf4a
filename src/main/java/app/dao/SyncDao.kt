package app.dao

import at.apa.pdfwlclient.data.model.api.ApplicationFeatures

/** DAO of the ApplicationFeatures table (ApplicationFeaturesDao). */
interface SyncDao {
    suspend fun sync(): ApplicationFeatures?
    suspend fun upsert(entity: Any)
}
