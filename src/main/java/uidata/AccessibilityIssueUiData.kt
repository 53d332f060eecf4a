package uidata

import at.apa.pdfwlclient.data.model.issue.NewsItem

/** Header (issue name and date) and ressorts of an issue in accessibility mode. */
data class AccessibilityIssueUiData(val title: String, val subtitle: String, val ressorts: List<IssueRessort>)

/** One ressort (section): its number, title, the sub-issue it belongs to and its news items. */
data class IssueRessort(val label: String, val title: String, val subtitle: String, val newsItems: List<NewsItem>)
