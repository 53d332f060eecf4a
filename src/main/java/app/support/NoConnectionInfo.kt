/*
 * Describes the offline placeholder for each screen as drawable, color and string resource ids.
 * Every object shares the default icon, tints and title, and sets only its own message, so a new
 * case needs just a message string.
 */
package app.support

import at.apa.pdfwlclient.whitelabel.R

@Suppress("MemberVisibilityCanBePrivate", "unused")
sealed class NoConnectionInfo(
    val icon: Int = R.drawable.ic_cloud_off_white_48px,
    val iconTint: Int = R.color.no_connection_icon_tint,
    val title: Int = R.string.noconnection_offline_title,
    val headerTint: Int = R.color.no_connection_header_tint,
    val message: Int,
    val textTint: Int = R.color.no_connection_text_tint,
) {

    object CalviTra : NoConnectionInfo(message = R.string.noconnection_calvitra_offline)
    object GridShelf : NoConnectionInfo(message = R.string.noconnection_gridshelf_offline)
    object LiveContent : NoConnectionInfo(message = R.string.noconnection_livecontent_offline)
    object NewsTicker : NoConnectionInfo(message = R.string.noconnection_newsticker_offline)
    object AboCode : NoConnectionInfo(message = R.string.noconnection_abocode_offline)
    object Region2 : NoConnectionInfo(message = R.string.noconnection_region_offline)
}
