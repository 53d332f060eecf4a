/*
 * Collects placeholder-to-value pairs and substitutes them into the format string on build(). Each
 * key is the ShareTarget name wrapped in the optional prefix and suffix.
 */
package app.support

import java.util.LinkedHashMap

class PlaceholderTemplate(private val format: String,
                          private val placeholderPrefix: Char?,
                          private val placeholderSuffix: Char?,
) {

    private val replacements: MutableMap<String, Any> = LinkedHashMap()

    fun build(): String {
        var result: String = format
        for (replacement in replacements.entries) {
            result = result.replace(replacement.key, replacement.value.toString())
        }
        return result
    }

    fun addReplacement(stringPlaceholder: ShareTarget, value: Any): PlaceholderTemplate {
        // Prefix '{' and suffix '}' turn name X into "{X}". Adding the same key again replaces the
        // value but keeps its first position in the order.
        replacements["${placeholderPrefix ?: ""}${stringPlaceholder.name}${placeholderSuffix ?: ""}"] = value
        return this
    }
}
