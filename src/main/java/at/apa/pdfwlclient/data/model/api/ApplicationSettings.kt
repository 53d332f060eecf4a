/*
 * Holds application settings that are decoded with kotlinx.serialization and stored as a Room
 * entity. The primary key is left out of the serialized form and defaults to 1, while the nested
 * settings objects are body properties that Room does not store.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.support.LocalDateSerializer
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Because id is transient and defaults to 1L, every decoded instance gets primary key 1, never a
 * value from the payload.
 */
@Entity
@Serializable
data class ApplicationSettings(

    @PrimaryKey @Transient
    var id: Long? = 1L,
    var appShortcut: String? = null,
    var availablePeriod: Int?,

    var deviceLogUrl: String? = null,
    var deviceLogUsername: String? = null,
    var deviceLogPassword: String? = null,

    var emergencyStatusUrl: String? = null,
    var emergencyStatusUsername: String? = null,
    var emergencyStatusPassword: String? = null,

    @Serializable(with = LocalDateSerializer::class)
    var powerSearchAvailableSince: LocalDate? = null,
    var serverVersion: Int? = null,
    var publicationInterval: Int? = null
) {
    // Serialized but neither stored by Room nor part of equals/hashCode/toString/copy.
    @Ignore
    var updateInfo: ClientUpdateInfo? = null
    /**
     * Room keeps no column for these properties, so an instance loaded from the database has them
     * null until they are assigned.
     */
    @Ignore
    var features: ApplicationFeatures? = null
    @Ignore
    var aboSettings: AboSettings? = null
    @Ignore
    var statisticsTrackerSettings: StatisticsTrackerSettings? = null
}
