/*
 * Turns a deep link string into a typed Deeplink. resolve parses the string with Uri.parse, reads
 * the "action" query parameter and passes the Uri to one private builder per action. Each builder
 * reads its own query parameters. A null input, a missing or unknown action, and redeem or shelf
 * links without their key all give null. getDeeplinkBaseUrl is separate and joins a chosen host to
 * a string resource path.
 */
package app.support

import android.content.Context
import android.net.Uri

import at.apa.pdfwlclient.data.model.Deeplink
import at.apa.pdfwlclient.whitelabel.R

import logging.Logger

object DeeplinkResolver {
    fun getDeeplinkBaseUrl(context: Context): String {
        val baseUrlPrefix = "https://reader.publisher.example"
        // The staging host is used only when the prefix contains the staging backend marker,
        // otherwise the live host. The result has no scheme, only the host followed by the
        // resource path.
        val baseUrl = if(baseUrlPrefix.contains("backend.staging.example")) "links.staging.example" else "links.live.example"
        val urlPath = context.getString(R.string.deeplinkingprefix)

        return baseUrl + urlPath
    }

    fun resolve(urlToResolve: String?): Deeplink? {

        // Uri.parse does not validate, so data is null only for a null input. getQueryParameter
        // then throws UnsupportedOperationException on opaque URIs such as "mailto:" strings.
        val data = urlToResolve?.let {  Uri.parse(urlToResolve) }

        if(data != null) {
            val action = data.getQueryParameter("action")

            if (action != null) {
                val scheme = data.scheme
                val host = data.host

                Logger.info("deeplink -> resolveDeeplink: is valid, data=$data, URL=${data.query}, scheme=$scheme, host=$host")

                // Matching is exact and case-sensitive, so "OpenIssue" falls to the else branch
                // and resolve returns null.
                when (action) {
                    "redeem" -> {
                        return resolveRedeemVoucher(data)
                    }
                    "openIssue" -> {
                        return resolveOpenIssue(data)
                    }
                    "openNews" -> {
                        return resolveOpenNews(data)
                    }
                    "openShelf" -> {
                        return resolveOpenShelf(data)
                    }
                    else -> Logger.debug("deeplink -> resolveDeeplink unknown action: $action")
                }
            } else {
                Logger.debug("deeplink -> resolveDeeplink: no action specified.")
            }
        } else {
            Logger.debug("deeplink -> resolveDeeplink: is not valid, data == null")
        }
        return null
    }

    private fun resolveRedeemVoucher(data: Uri): Deeplink.RedeemVoucher? {
        val voucherToken = data.getQueryParameter("token")

        // An empty "token=" is treated like a missing token.
        if(voucherToken.isNullOrEmpty()) {
            Logger.debug("deeplink -> resolveDeeplink for Redeem: voucherToken parameter is missing!")
        } else return Deeplink.RedeemVoucher(voucherToken)

        return null
    }

    /**
     * note: issueId and pageId can be missing
     */
    private fun resolveOpenIssue(data: Uri): Deeplink.OpenIssue {
        // -1 means no page position and stays when the parameter is absent or not an integer. For
        // example, "pagePosition=abc" gives -1 and "pagePosition=3" gives 3.
        var pagePosition: Int = -1
        try {
            data.getQueryParameter("pagePosition")?.let {
                pagePosition = it.toInt()
            }
        } catch (e: NumberFormatException) {
            Logger.debug("deeplink -> resolveDeeplink: setPagePosition is not a valid number.")
        }

        val issueId = data.getQueryParameter("issueId")
        val pageId = data.getQueryParameter("pageId")
        val articleSeqnum = data.getQueryParameter("articleId")
        val level1Title = data?.getQueryParameter("issueTitle")
        val mutationShortcut = data?.getQueryParameter("mutationShortcut")
        val date = data?.getQueryParameter("date")

        return Deeplink.OpenIssue(issueId, pageId, level1Title, articleSeqnum, mutationShortcut, date, pagePosition)
    }

    private fun resolveOpenNews(data: Uri): Deeplink.OpenNews {
        val feedItemId = data.getQueryParameter("feedItemId")
        val channelId = data.getQueryParameter("channelId")

        // channelId comes before feedItemId, and either may be null.
        return Deeplink.OpenNews(channelId, feedItemId)
    }

    private fun resolveOpenShelf(data: Uri): Deeplink.OpenShelf? {
        val shelfKey = data.getQueryParameter("shelfKey")

        // As with the voucher token, an empty shelfKey counts as missing and yields null.
        return if(shelfKey.isNullOrEmpty()) {
            Logger.debug("deeplink -> resolveDeeplink for OpenShelf: shelfKey parameter is missing!")
            null
        } else Deeplink.OpenShelf(shelfKey)
    }
}
