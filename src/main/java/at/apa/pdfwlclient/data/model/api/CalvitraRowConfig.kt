/*
 * Holds one row's configuration, decoded from JSON with kotlinx.serialization and stored by Room
 * with categoryId, read from the JSON field "id", as primary key.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Entity
data class CalvitraRowConfig(
        @PrimaryKey @SerialName("id") var categoryId: Int? = null,
        var key: String? = null,
        var order: Int? = null,
        var pageSize : Int? = null,
        var title: String? = null,
        val showAllLabel: String? = null,
        val showAll: Boolean? = null
) {
    /**
     * Room does not store this or snappedToPosition, so rows loaded from the database have null
     * and 0 here.
     */
    @Ignore
    var shelfIssuesResponse: ShelfIssuesResponse? = null

    @Ignore
    var snappedToPosition : Int = 0
}
