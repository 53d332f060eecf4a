/*
 * Describes one dashboard widget that is decoded from JSON and stored by Room, with the JSON "id"
 * used as the primary key.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class DashboardWidgetConfig(
    @PrimaryKey @SerialName("id") var categoryId: Int? = null,
    var key: String? = null,
    var queryMode: String? = null,
    var pageSize: Int? = null,
    var title: String? = null,
    val showAllLabel: String? = null,
    val showAll: Boolean? = null,
) {
    /**
     * Room skips this field, so fetched shelf issues are never stored in the table.
     */
    @Ignore
    var shelfIssuesResponse: ShelfIssuesResponse? = null

    @Ignore
    var snappedToPosition = 0
}
