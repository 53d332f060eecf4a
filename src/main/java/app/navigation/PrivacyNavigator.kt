package app.navigation

import android.content.Context
import androidx.fragment.app.Fragment
import app.privacy.PrivacyProvider
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment

/** Finds an outside consent management provider; this build carries none, so the native privacy screen is used. */
object PrivacyNavigator {
    fun resolveProvider(context: Context): PrivacyProvider? = null

    /** The consent screen of the provider in use: the native one. */
    fun createFragment(openedFromSettings: Boolean, context: Context): Fragment =
        PrivacyFragment.createInstance(openedFromSettings)
}
