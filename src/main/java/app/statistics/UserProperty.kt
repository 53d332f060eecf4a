/*
 * Holds one stored user property, a type tag paired with its string value, printed as indented
 * lines.
 */
package app.statistics

/**
 * Representation of user properties local persistence
 */
data class UserProperty(
    val userPropertyTypeTag: String,
    val value_: String
) {
    override fun toString(): String = """
        |UserPropertyTable [
        |  userPropertyTypeTag: $userPropertyTypeTag
        |  value_: $value_
        |]
        """.trimMargin()
}
