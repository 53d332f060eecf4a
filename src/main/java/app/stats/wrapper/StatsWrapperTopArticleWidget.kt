/*
 * Pairs a StatsEvent with a widget name, a required issue id, and nullable issue and article
 * details.
 */
package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

/**
 * Of the payload fields, only articleTitle is a var, so it can be reassigned after construction.
 */
data class StatsWrapperTopArticleWidget(override var statsEvent : StatsEvent,
                                        val widgetName: String,
                                        val issueId: String,
                                        val issueDate: String?,
                                        val mutationShortcut: String?,
                                        val articleId: String?,
                                        val articleCID: String?,
                                        var articleTitle: String?,
) : StatsWrapper()
