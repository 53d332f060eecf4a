package app.support

/**
 * Wraps the string in a PlaceholderTemplate, with curly braces as default delimiters.
 */
fun String.createTextTemplate(openChar: Char? = '{', closeCar: Char? = '}') = PlaceholderTemplate(this, openChar, closeCar)
