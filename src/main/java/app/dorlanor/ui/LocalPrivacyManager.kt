package app.dorlanor.ui

import androidx.compose.runtime.staticCompositionLocalOf
import app.privacy.PrivacyManager

/** The privacy manager the article tiles' ad WebViews attach to; DorlaNorActivity provides it (null: none attached). */
val LocalPrivacyManager = staticCompositionLocalOf<PrivacyManager?> { null }
