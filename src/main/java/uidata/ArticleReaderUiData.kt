package uidata

import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Section

/** What the article reader shows: the issue, its articles in reading order, the drawer's sections, page numbers by page id. */
data class ArticleReaderUiData(
    val issue: Issue,
    val articleItems: List<ArticleItem>,
    val sections: List<ArticleSection>,
    val pageTitles: Map<String, String>
)

/** One article page of the reader with the section it belongs to. */
data class ArticleItem(var newsItem: NewsItem, val section: Section)

/** A section of the content drawer: its title and its articles' teasers. */
data class ArticleSection(val title: String, val teasers: List<ArticleTeaser>)

data class ArticleTeaser(val title: String, val lead: String, val newsItemId: String)

fun ArticleReaderUiData.findArticleItem(newsItemId: String?): ArticleItem? =
    articleItems.firstOrNull { it.newsItem.id == newsItemId }

fun ArticleReaderUiData.findNewsItem(newsItemId: String?): NewsItem? = findArticleItem(newsItemId)?.newsItem

/** Takes the bookmark state of [newsItem] into the reader's copy of that article. */
fun ArticleReaderUiData.updateBookmark(newsItem: NewsItem) {
    articleItems.filter { it.newsItem.id == newsItem.id }.forEach { it.newsItem.isBookmarked = newsItem.isBookmarked }
}
