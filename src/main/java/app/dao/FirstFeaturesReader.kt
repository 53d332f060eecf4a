package app.dao

import at.apa.pdfwlclient.data.model.api.ApplicationSettings

/** DAO of the ApplicationSettings table (ApplicationSettingsDaoImpl). */
interface FirstFeaturesReader {
    suspend fun upsert(entity: Any)
    suspend fun readFirst(): ApplicationSettings?
}
