/*
 * Lists the pages of the paged guidance flows as title, text and icon resources. Provider builds a
 * new list on each call. The PDF gestures and the home-screen help have fixed pages, while the
 * article reader's pages are assembled from flags. In articleReaderItems, takeIf turns each
 * disabled page into null and listOfNotNull drops it, keeping the order of the rest. For example,
 * audio off, sharing on, printing off and searching on give three pages: bookmark, share, search.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import at.apa.pdfwlclient.whitelabel.R

/** One page of the paged user guidance: title, text and icon. */
data class UserGuidanceItems(@StringRes val titleRes: Int, @StringRes val textRes: Int, @DrawableRes val iconRes: Int) {

    /** The pages of each paged guidance type. */
    class Provider {
        /**
         * Three pages, in this order: swipe, zoom, article.
         */
        fun pdfReaderGestureItems(): List<UserGuidanceItems> = listOf(
            UserGuidanceItems(R.string.userguidance_pdf_swipe_title, R.string.userguidance_pdf_swipe_text, R.drawable.ic_pdf_next_24),
            UserGuidanceItems(R.string.userguidance_pdf_zoom_title, R.string.userguidance_pdf_zoom_text, R.drawable.ic_visibility_black_24dp),
            UserGuidanceItems(R.string.userguidance_pdf_article_title, R.string.userguidance_pdf_article_text, R.drawable.ic_import_contacts_black_24dp)
        )

        /**
         * Two pages: tiles, then pin.
         */
        fun dorlaNorHelpItems(): List<UserGuidanceItems> = listOf(
            UserGuidanceItems(R.string.userguidance_dorlanor_tiles_title, R.string.userguidance_dorlanor_tiles_text, R.drawable.ic_dashboard_black_24dp),
            UserGuidanceItems(R.string.userguidance_dorlanor_pin_title, R.string.userguidance_dorlanor_pin_text, R.drawable.ic_check_circle_24dp)
        )

        /** Bookmarks always; with [notOnlyBookmarking] (logged in) they are synced too. The other pages follow the reader's buttons. */
        fun articleReaderItems(audioOn: Boolean, sharingOn: Boolean, printingOn: Boolean, searchingOn: Boolean, notOnlyBookmarking: Boolean): List<UserGuidanceItems> =
            listOfNotNull(
                UserGuidanceItems(
                    R.string.userguidance_reader_bookmark_title,
                    if (notOnlyBookmarking) R.string.userguidance_reader_bookmark_sync_text else R.string.userguidance_reader_bookmark_text,
                    R.drawable.ic_bookmark_24dp
                ),
                UserGuidanceItems(R.string.userguidance_reader_audio_title, R.string.userguidance_reader_audio_text, R.drawable.ic_icon_media_on).takeIf { audioOn },
                UserGuidanceItems(R.string.userguidance_reader_share_title, R.string.userguidance_reader_share_text, R.drawable.ic_share_24dp).takeIf { sharingOn },
                UserGuidanceItems(R.string.userguidance_reader_print_title, R.string.userguidance_reader_print_text, R.drawable.ic_file_download_black_24dp).takeIf { printingOn },
                UserGuidanceItems(R.string.userguidance_reader_search_title, R.string.userguidance_reader_search_text, R.drawable.ic_search_filter_24dp).takeIf { searchingOn }
            )
    }

    companion object {
        /**
         * Provider has no state, so this one instance serves every caller.
         */
        val provider = Provider()
    }
}
