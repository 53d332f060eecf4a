/*
 * Pairs a news item with its character count and optional sub-issue page position.
 */
package app.stats.wrapper

import at.apa.pdfwlclient.data.model.issue.NewsItem

data class TimedArticlesInPDF(val newsItem: NewsItem,
                              val articleCharacterCount: Int,
                              val subIssuePagePositionForArticle: String?)
