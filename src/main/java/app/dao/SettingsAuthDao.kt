package app.dao

import at.apa.pdfwlclient.data.model.issue.AddOn

/** DAO of the AddOn table (AddOnDaoImpl). */
interface SettingsAuthDao {
    suspend fun insert(entity: Any): Long
    /** Upserts the add-ons. */
    suspend fun insertAll(entityList: List<@JvmSuppressWildcards Any>)
    /** One add-on by addonId. */
    suspend fun updateClientCredentials(addonId: String, issueId: String): AddOn?
    /** The add-ons of a block. */
    suspend fun updateOidcSettings(blockId: String, issueId: String, blockPageId: String): List<AddOn>
    /** The add-ons of a news item. */
    suspend fun updateAuthUrls(newsItemId: String, issueId: String, ownerId: String): List<AddOn>
}
