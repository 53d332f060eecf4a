package app.image

import okio.BufferedSource

fun interface ImageFormatMatcher {

    fun matches(mimeType: String?, source: BufferedSource): Boolean

    /**
     * knownType decides by exact, case-sensitive MIME type only and never reads the source; a null
     * type never matches.
     */
    companion object {

        //matches no source
        val never = ImageFormatMatcher { _, _ -> false }

        //matches the known formats JPEG, WebP, HEIC and HEIF
        val knownType = ImageFormatMatcher { mimeType, _ -> mimeType in setOf(
            "image/jpeg",
            "image/webp",
            "image/heic",
            "image/heif"
        ) }

        //matches every source
        val always = ImageFormatMatcher { _, _ -> true }
    }
}
