package app.dao

import at.apa.pdfwlclient.data.model.api.AboSettings

/** DAO of the AboSettings table (AboSettingsDaoImpl). */
interface GroupReader {
    suspend fun loadAboSettings(): AboSettings?
    suspend fun deleteAboSettings(aboSettings: AboSettings)
    suspend fun upsertAboSettings(aboSettings: AboSettings)
}
