package at.apa.pdfreader.model

import android.graphics.Color
import common.IconPosition

/**
 * Mutable global settings shared by every reader instance.
 */
object PDFReaderConfig {
    var showNavArrows = true
    var navArrowsTintColor = Color.argb(255, 0x22, 0x22, 0x22)
    /**
     * Alpha 195 of 255 is about 76% opacity.
     */
    var navArrowsBgColor = Color.argb(195, 0xFF, 0xFF, 0xFF)
    var navArrowsRippleColor = Color.argb(255, 0xFF, 0xFF, 0xFF)
    var pdfReaderBackgroundColor = Color.argb(255, 0xf3, 0xf3, 0xf3)
    var displayBlocks = false
    var debuggable = false
    var isPureEPaperEnabled = false
    var isMultipleAddonsDisplayJustFirst = false
    var transformImageToSlideShowAddonThreshold = 0
    var landscapeWidthOptimized = false

    // Addon Icon Settings
    var addonIconPosition = "BOTTOM_RIGHT"
    var showArticleAddonSlideshowIcon = true  // ARTICLE AddOn Slideshow icon
    var showArticleAddonImageIcon = true      // ARTICLE AddOn Image icon
    var showArticleAddonVideoIcon = true      // ARTICLE AddOn Video icon
    var showArticleAddonWeblinkIcon = true    // ARTICLE AddOn Weblink icon
    var showBlockAddonWeblinkIcon = true      // BLOCK AddOn Weblink icon
    var addonIconSize = 64
    var addonIconTint = Color.argb(170, 0xFF, 0xA7, 0x26) // Orange icon color

    fun getAddonIconPosition(): IconPosition {
        // Any unknown name falls back to BOTTOM_RIGHT.
        return IconPosition.entries.find { it.name == addonIconPosition } ?: IconPosition.BOTTOM_RIGHT
    }
}
