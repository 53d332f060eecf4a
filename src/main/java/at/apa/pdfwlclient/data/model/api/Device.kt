package at.apa.pdfwlclient.data.model.api

import app.support.DateSerializer
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Date

@Entity
@Serializable
/**
 * Backend model of a [Device]
 *
 * @param id unique device id
 * @param aboId subscription id used for registration
 * @param isAdminDevice consider the device to be an admin device
 * @param isAlwaysAuthorized always consider the device to be authorized
 * @param clientVersion client version
 * @param isDeviceLog enable device logs
 * @param deviceType type of the device
 * @param locale locale the device currently set to
 * @param pushToken push token of the device
 * @param region region where the device or client is active
 * @param registrationTime timestamp of registration
 * @param freedaysExpiredTime time the free days expired
 * @param osVersion Android OS version
 * @param deviceModel Android OS model
 * @param aboLoggedIn indicator if an abo is logged in
 */
data class Device(
    @PrimaryKey var id: String,
    var aboId: String? = null,
    @SerialName("adminDevice") var isAdminDevice: Boolean? = null,
    @SerialName("alwaysAuthorized") var isAlwaysAuthorized: Boolean? = null,
    var clientVersion: String? = null,
    @SerialName("deviceLog") var isDeviceLog: Boolean? = null,
    var deviceType: String? = null,
    var locale: String? = null,
    var pushToken: String? = null,
    var region: String? = null,
    @Serializable(with = DateSerializer::class) var registrationTime: Date? = null,
    @Serializable(with = DateSerializer::class) var freedaysExpiredTime: Date? = null,
    var osVersion: String? = null,
    var deviceModel: String? = null,
    var aboLoggedIn: Boolean? = null
) {
    /**
     * Constructor for entities having only an ID
     */
    @Ignore
    constructor(id: String) : this(id, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
}
