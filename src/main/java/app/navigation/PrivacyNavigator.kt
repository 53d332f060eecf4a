package app.navigation

import android.content.Context
import app.privacy.PrivacyProvider

/** Finds an outside consent management provider; this build carries none, so the native privacy screen is used. */
object PrivacyNavigator {
    fun resolveProvider(context: Context): PrivacyProvider? = null
}
