/*
 * Display-ready row for one feed item; a null paywallIcon means no icon is shown.
 */
package widget

data class WidgetNewsItem(
    val guid: String,
    val title: String,
    val category: String,
    val date: String,
    val paywallIcon: Int?
)
