/*
 * Holds one mutation entry decoded from JSON, passable between Android components as a Parcelable.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without name or shortcut; the JSON key freeMutation fills isFreeMutation, false
 * if absent.
 */
@Parcelize
@Serializable
data class MutationResponse(
    @SerialName("freeMutation")
    val isFreeMutation: Boolean = false,
    val name: String,
    val shortcut: String,
    val type: String? = null,
    val logoUrl: String? = null
) : Parcelable
