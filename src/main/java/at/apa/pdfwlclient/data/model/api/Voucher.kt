/*
 * Holds voucher data decoded with kotlinx.serialization, where the JSON key valid maps to isValid
 * and the issue dates are parsed by LocalDateSerializer, and builds a localized success message
 * from the code and, when present, the issue date range.
 */
package at.apa.pdfwlclient.data.model.api

import android.content.Context
import app.support.DateUtil
import app.support.LocalDateSerializer
import at.apa.pdfwlclient.whitelabel.R
import java.time.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Voucher data as delivered by the API.
 */
@Serializable
data class Voucher(
    val name: String? = null,
    val code: String? = null,
    @Serializable(with = LocalDateSerializer::class)
    val issuesFrom: LocalDate? = null,
    @Serializable(with = LocalDateSerializer::class)
    val issuesTo: LocalDate? = null,
    @SerialName("valid")
    val isValid: Boolean? = null,
    val mutationMatchMode: String? = null,
    val validFrom: String? = null,
    val validTo: String? = null
) {
    /**
     * The code string is inserted into the base success text, which is then either returned alone
     * or extended with the formatted range.
     */
    fun getVoucherSuccessMessage(context: Context, dateUtil: DateUtil): String {
        val code = code
        val voucherSuccessMessage = context.getString(R.string.dialog_voucher_success, code)
        val issuesFrom = issuesFrom
        val issuesTo = issuesTo
        // The range is added only when both issue dates are set; with only issuesFrom present, the
        // plain success message is returned.
        return if (issuesFrom != null && issuesTo != null) {
            val fromDate = dateUtil.formatMpsDateWithoutWeekDay(issuesFrom)
            val toDate = dateUtil.formatMpsDateWithoutWeekDay(issuesTo)
            // The range sentence is joined to the code message with a single space.
            val voucherValidFromToMessage =
                context.getString(R.string.dialog_voucher_success_validfromto, fromDate, toDate)
            "$voucherSuccessMessage $voucherValidFromToMessage"
        } else {
            voucherSuccessMessage
        }
    }
}
