/*
 * Turns a RetrofitException into a message string to show the user. getErrorMessage picks a path
 * by the error's kind: HTTP errors go to httpErrorMessage and network errors to
 * networkErrorMessage. Anything else, null included, becomes the generic unknown-error string. The
 * HTTP path first reads the error body for its message and error code, then chooses text by status
 * code. For 403 it branches further on the body's error field and the voucher dates. Most texts
 * are string resources read through the Context, and voucher dates are formatted by dateUtil.
 */
package app.error

import android.content.Context
import app.support.DateUtil
import at.apa.pdfwlclient.data.model.api.ApiErrorResponse
import at.apa.pdfwlclient.data.remote.RetrofitException
import logging.Logger
import java.net.HttpURLConnection
import java.net.SocketTimeoutException

class ErrorMessageMapper(private val context: Context, private val dateUtil: DateUtil) {
    /**
     * A null error has a null kind, so both comparisons fail and the else branch is taken.
     */
    fun getErrorMessage(error: RetrofitException?): String {
        return when {
            error?.kind == RetrofitException.Kind.HTTP -> httpErrorMessage(error)
            error?.kind == RetrofitException.Kind.NETWORK -> networkErrorMessage(error)
            else -> context.getString(at.apa.pdfwlclient.whitelabel.R.string.error_unknwon)
        }
    }

    private fun httpErrorMessage(error: RetrofitException): String {
        // Starts empty and is set inside apply to the body's errorMessageString; if parsing
        // throws, it stays empty.
        var answer = ""
        val errorBody = try {
            (error.parseErrorBody() ?: ApiErrorResponse()).apply { answer = errorMessageString }
        } catch (e: Exception) {
            // A failed parse is logged and replaced by an empty response, so the status-code
            // branches below still run.
            Logger.error("Error while getErrorBodyAs: ${e.message}")
            ApiErrorResponse()
        }
        // A null response gives a null code, which only the else branch matches.
        when (error.response?.code()) {
            HttpURLConnection.HTTP_NOT_FOUND -> answer = "404 Not Found"
            // Only these three codes return the message taken from the error body, which is an
            // empty string if parsing threw.
            HttpURLConnection.HTTP_UNAUTHORIZED,
            HttpURLConnection.HTTP_BAD_REQUEST,
            422 -> {
                // keeps the message read from the error body
            }

            // Shows the raw status, for example "HTTP Error 402".
            HttpURLConnection.HTTP_PAYMENT_REQUIRED -> answer = "HTTP Error ${error.response?.code()}"
            // Voucher codes map to localized strings and other known codes map to fixed English
            // labels. An unknown or null error field, as after a failed parse, gives plain "403
            // Forbidden".
            HttpURLConnection.HTTP_FORBIDDEN -> when (errorBody.error) {
                "forbidden" -> answer = "403 Forbidden (forbidden)"
                "forbidden_issue" -> answer = "403 Forbidden (forbidden_issue)"
                "forbidden_devicelimit" -> answer =
                    "403 Forbidden (forbidden_devicelimit)"

                "invalid.expired" -> answer =
                    context.getString(at.apa.pdfwlclient.whitelabel.R.string.dialog_voucher_error_expired)

                "invalid.future" -> {
                    val validFrom = errorBody.voucher?.validFrom
                    val validTo = errorBody.voucher?.validTo
                    // The localized text needs both dates; if either is missing, the fixed label
                    // is used instead.
                    answer = if (validFrom != null && validTo != null) {
                        context.getString(at.apa.pdfwlclient.whitelabel.R.string.dialog_voucher_error_invalid_future, dateUtil.formatIso8601AsDateWithoutWeekDay(validFrom), dateUtil.formatIso8601AsDateWithoutWeekDay(validTo))
                    } else {
                        "403 Forbidden (invalid.future)"
                    }
                }

                "invalid.issue_not_permitted" -> answer =
                    context.getString(at.apa.pdfwlclient.whitelabel.R.string.dialog_voucher_error_invalid_issue)

                "invalid.code" -> answer =
                    context.getString(at.apa.pdfwlclient.whitelabel.R.string.dialog_voucher_error_invalid_code)

                "invalid.already_owned" -> answer =
                    context.getString(at.apa.pdfwlclient.whitelabel.R.string.dialog_voucher_error_alreadyowned)

                "invalid.depleted" -> answer =
                    context.getString(at.apa.pdfwlclient.whitelabel.R.string.dialog_voucher_error_depleted)

                "invalid.locked" -> answer =
                    context.getString(at.apa.pdfwlclient.whitelabel.R.string.dialog_voucher_error_locked)

                "invalid.status" -> answer =
                    context.getString(at.apa.pdfwlclient.whitelabel.R.string.dialog_voucher_error_invalid_status)

                "feature_disabled" -> answer =
                    context.getString(at.apa.pdfwlclient.whitelabel.R.string.error_feature_disabled)

                else -> answer = "403 Forbidden"

            }

            // 500, 501 and 503 each replace any body message with a localized server-error string.
            HttpURLConnection.HTTP_INTERNAL_ERROR -> answer =
                context.getString(at.apa.pdfwlclient.whitelabel.R.string.error_internal_server)

            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> answer =
                context.getString(at.apa.pdfwlclient.whitelabel.R.string.error_method_not_implemented)

            HttpURLConnection.HTTP_UNAVAILABLE -> answer =
                context.getString(at.apa.pdfwlclient.whitelabel.R.string.error_service_unavailable)

            else -> answer =
                context.getString(at.apa.pdfwlclient.whitelabel.R.string.error_unknwon_http)
        }
        // Every branch except 401, 400 and 422 overwrites answer, so the body message survives
        // only for those codes.
        return answer
    }

    private fun networkErrorMessage(error: RetrofitException): String {
        return when {
            // A network-kind error can still carry a response; its status then picks the 503, 500
            // or generic network string.
            error.response != null -> {
                when (error.response?.code()) {
                    HttpURLConnection.HTTP_UNAVAILABLE -> context.getString(at.apa.pdfwlclient.whitelabel.R.string.error_service_unavailable)
                    HttpURLConnection.HTTP_INTERNAL_ERROR -> context.getString(at.apa.pdfwlclient.whitelabel.R.string.error_internal_server)
                    else -> context.getString(at.apa.pdfwlclient.whitelabel.R.string.error_unknwon_network)
                }
            }

            // With no response, a socket timeout cause gets its own string; otherwise the
            // exception's own message is used, or unknown error when it is null.
            error.cause is SocketTimeoutException -> context.getString(at.apa.pdfwlclient.whitelabel.R.string.error_sockettimeout)
            else -> error.message ?: context.getString(at.apa.pdfwlclient.whitelabel.R.string.error_unknwon)
        }
    }
}
