/*
 * Update notice decoded from JSON and persisted as a Room entity.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * updateInfoId is excluded from JSON, so decoded instances keep key 0.
 */
@Serializable
@Entity
data class ClientUpdateInfo(
    @PrimaryKey @Transient
    var updateInfoId: Long? = 0,
    var infoText: String? = null,
    var updateUrl: String? = null,
    var version: String? = null
)
