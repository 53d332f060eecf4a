/*
 * Maps each UserGuidanceType to the resources of its single-page guidance sheet. The constructor
 * is private, so forType is the only way to get an instance. The when has no else branch, so
 * adding a type does not compile until it gets a branch here.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import at.apa.pdfwlclient.whitelabel.R

/** Header, subheader (0 = none), button text, icon and text of one guidance type. */
class UserGuidanceInfo private constructor(
    @StringRes private val title: Int,
    @StringRes private val subheader: Int,
    @StringRes private val positiveButtonText: Int,
    @DrawableRes private val icon: Int,
    @StringRes private val text: Int
) {
    /**
     * Plain getters over the private constructor fields; none of them can change after
     * construction.
     */
    fun titleRes() = title
    fun subheaderRes() = subheader
    fun positiveButtonTextRes() = positiveButtonText
    fun iconRes() = icon
    fun textRes() = text

    companion object {
        fun forType(type: UserGuidanceType): UserGuidanceInfo = when (type) {
            // Only the maintenance and automatic-delete types have their own button text; every
            // other type uses R.string.ok.
            UserGuidanceType.USERGUIDANCE_MAINTENANCE ->
                UserGuidanceInfo(R.string.userguidance_maintenance_title, 0, R.string.userguidance_maintenance_button, R.drawable.ic_cloud_off_white_48px, R.string.userguidance_maintenance_text)
            UserGuidanceType.USERGUIDANCE_ARCHIVE_DATEPICKER ->
                UserGuidanceInfo(R.string.userguidance_archive_title, 0, R.string.ok, R.drawable.ic_archive_24dp, R.string.userguidance_archive_text)
            // Two types share identical content, as in the article-reader branch below.
            UserGuidanceType.USERGUIDANCE_SHOW_DORLANOR, UserGuidanceType.USERGUIDANCE_DORLANOR_HELP ->
                UserGuidanceInfo(R.string.userguidance_dorlanor_title, 0, R.string.ok, R.drawable.ic_dashboard_black_24dp, R.string.userguidance_dorlanor_text)
            UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER, UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER_ICONS ->
                UserGuidanceInfo(R.string.userguidance_reader_title, 0, R.string.ok, R.drawable.ic_import_contacts_black_24dp, R.string.userguidance_reader_text)
            UserGuidanceType.USERGUIDANCE_SHOW_PDFREADER_GESTURES ->
                UserGuidanceInfo(R.string.userguidance_pdf_title, 0, R.string.ok, R.drawable.ic_pdf_next_24, R.string.userguidance_pdf_swipe_text)
            UserGuidanceType.USERGUIDANCE_SHOW_NOTAUTHORIZED ->
                UserGuidanceInfo(R.string.userguidance_notauthorized_title, 0, R.string.ok, R.drawable.ic_person_black_24dp, R.string.userguidance_notauthorized_text)
            // The only type with a subheader; every other branch passes 0.
            UserGuidanceType.USERGUIDANCE_AUTOMATIC_DELETE ->
                UserGuidanceInfo(R.string.userguidance_autodelete_title, R.string.userguidance_autodelete_subheader, R.string.userguidance_autodelete_button, R.drawable.ic_actionmode_delete_24dp, R.string.userguidance_autodelete_text)
        }
    }
}
