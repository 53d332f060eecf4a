package at.apa.pdfwlclient.data.model.api

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** Feature switches of ApplicationSettings, one row kept under the settings' id. */
@Entity
@Serializable
data class ApplicationFeatures(
    @PrimaryKey @Transient
    var parentId: Long? = 1L,
    @ColumnInfo(name = "powerSearchEnabled") @SerialName("powerSearchEnabled")
    var isPowerSearchEnabled: Boolean? = null,
    @ColumnInfo(name = "shareLinkEnabled") @SerialName("shareLinkEnabled")
    var isShareLinkEnabled: Boolean? = null,
    @ColumnInfo(name = "voucherEnabled") @SerialName("voucherEnabled")
    var isVoucherEnabled: Boolean? = null,
    @ColumnInfo(name = "nativeIAPEnabled") @SerialName("nativeIAPEnabled")
    var isNativeIAPEnabled: Boolean? = null,
    @ColumnInfo(name = "nativeAuthViewEnabled") @SerialName("nativeAuthViewEnabled")
    var isNativeAuthViewEnabled: Boolean? = null,
    var pdfAdContent: Boolean? = null
)
