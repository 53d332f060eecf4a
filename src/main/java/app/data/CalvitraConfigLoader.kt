/*
 * Looks up one CalvitraRowConfig by its key through the repository's calvitraRowConfigDao and
 * hands back the DAO's result as is, which may be null.
 */
package app.data

import app.dao.DashboardWidgetConfigQueryDao
import logging.Logger

internal class CalvitraConfigLoader(
    private val key: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke(): at.apa.pdfwlclient.data.model.api.CalvitraRowConfig? {
        Logger.debug("DB -> getCalvitraRowConfigByKey $key")
        val dao: DashboardWidgetConfigQueryDao = repository.calvitraRowConfigDao
        return dao.getByKey(key)
    }
}
