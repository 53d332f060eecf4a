package app.dao

import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig

/** DAO of the CalvitraRowConfig table (CalvitraRowConfigDao). */
interface DashboardWidgetConfigQueryDao {
    suspend fun getByKey(key: String): CalvitraRowConfig?
    /** Upserts the configs. */
    suspend fun insertAll(entities: List<CalvitraRowConfig>)
    suspend fun getAll(): List<CalvitraRowConfig>
}
