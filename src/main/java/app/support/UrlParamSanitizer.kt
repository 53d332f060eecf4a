package app.support

import android.net.UrlQuerySanitizer

/**
 * Query sanitizer that drops parameters having no effective value sanitizer and stores others
 * sanitized.
 */
class UrlParamSanitizer : UrlQuerySanitizer() {
    override fun parseEntry(parameter: String, value: String) {
        val valueSanitizer = getEffectiveValueSanitizer(parameter) ?: return
        addSanitizedEntry(parameter, valueSanitizer.sanitize(value))
    }
}
