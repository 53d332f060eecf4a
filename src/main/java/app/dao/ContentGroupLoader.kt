/*
 * Loads the content groups, each together with its loadable items.
 */
package app.dao

import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithItems

interface ContentGroupLoader {
    suspend fun loadGroups(): List<ContentGroupWithItems>
}
