package articlereader

import android.content.Context
import androidx.annotation.StringRes
import at.apa.pdfwlclient.data.model.issue.NewsItem
import uidata.ArticleReaderUiData

/** The article reader screen as ArticleReaderPresenter drives it (ArticleReaderActivity implements it). */
interface ArticleReaderView {
    val context: Context

    /** Shows the progress spinner while the issue loads. */
    fun dismiss()

    fun finish()

    /** Shows the message [messageRes]. */
    fun setStatusColor(@StringRes messageRes: Int)

    fun showLoadingMessage(message: String?)

    /** Download progress of the issue in percent. */
    fun setLoadingProgress(value: Float)

    fun hideLoadingProgress()

    /** The section's files are there: its pages are shown again. */
    fun notifySectionDownload(sectionId: String?)

    fun closeArticleReader(message: String?)

    fun showArticleReaderData(articleReaderUIData: ArticleReaderUiData)

    fun setBookmarked(newsItem: NewsItem)

    fun showShareSheet(textToShare: String, subject: String, issueId: String, newsItemId: String)
}
