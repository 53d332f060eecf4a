package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * An error body of the backend: its code (e.g. "forbidden_devicelimit", "invalid.future"), its text, key/message
 * details (e.g. "client_version_update_url") and, for a voucher not yet valid, the voucher's ISO dates.
 */
@Serializable
data class ApiErrorResponse(
    val error: String? = null,
    val message: String? = null,
    val details: List<Detail>? = null,
    val voucher: VoucherPeriod? = null
) {
    /** The text to show for this error: the server's message, else its code. */
    val errorMessageString: String
        get() = message ?: error ?: ""

    @Serializable
    data class Detail(val key: String = "", val message: String = "")

    @Serializable
    data class VoucherPeriod(val validFrom: String? = null, val validTo: String? = null)
}
