package app.dao

import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo

/** DAO of the ClientUpdateInfo table (ClientUpdateInfoDaoImpl). */
interface SettingsClearer {
    suspend fun upsert(entity: Any)
    suspend fun getClientUpdateInfo(): ClientUpdateInfo?
}
