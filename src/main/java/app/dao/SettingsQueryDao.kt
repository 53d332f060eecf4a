package app.dao

import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig

/** DAO of the DashboardWidgetConfig table (DashboardWidgetConfigDaoImpl). */
interface SettingsQueryDao {
    suspend fun getSettings(): List<DashboardWidgetConfig>
    suspend fun getSettingsById(key: String): DashboardWidgetConfig?
    /** Upserts the configs. */
    suspend fun insertAll(values: List<DashboardWidgetConfig>)
}
