/*
 * Attaches a RecordingView to ArticleReaderPresenter and asks the presenter to load an issue id
 * that the database does not hold. RecordingView logs each view call as a string, in order. The
 * expected calls are dismiss, finish and the open-error message resource, and nothing else. While
 * the view is attached, prefs hold the id as the currently open issue; detachView clears it to an
 * empty string.
 */
package articlereader

import android.app.Application
import android.content.Context
import app.lorsanix.dataManager
import app.lorsanix.inMemoryRepository
import app.prefs.AppPreferences
import app.support.DateUtil
import app.support.FileCacheManager
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import uidata.ArticleReaderUiData

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticleReaderPresenterTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private class RecordingView(override val context: Context) : ArticleReaderView {
        val calls = mutableListOf<String>()
        override fun dismiss() { calls += "dismiss" }
        override fun finish() { calls += "finish" }
        override fun setStatusColor(messageRes: Int) { calls += "message $messageRes" }
        override fun showLoadingMessage(message: String?) { calls += "loading $message" }
        override fun setLoadingProgress(value: Float) { calls += "progress $value" }
        override fun hideLoadingProgress() { calls += "noProgress" }
        override fun notifySectionDownload(sectionId: String?) { calls += "section $sectionId" }
        override fun closeArticleReader(message: String?) { calls += "close $message" }
        override fun showArticleReaderData(articleReaderUIData: ArticleReaderUiData) { calls += "data" }
        override fun setBookmarked(newsItem: NewsItem) { calls += "bookmarked ${newsItem.isBookmarked}" }
        override fun showShareSheet(textToShare: String, subject: String, issueId: String, newsItemId: String) { calls += "share" }
    }

    @Test
    fun anIssueMissingFromTheDatabaseClosesTheReaderWithTheOpenError() = runBlocking {
        val prefs = AppPreferences(app)
        val repository = inMemoryRepository(app)
        // The DAOs come from MpsRoomDb.getInstance, a different database from the in-memory
        // repository's, and the test inserts issue 4711 into neither.
        val db = MpsRoomDb.getInstance(app)
        // Port 1 gives the DataManager a URL where no answer is expected, so the outcome does not
        // rest on a network reply.
        val presenter = ArticleReaderPresenter(prefs, dataManager(app, prefs, repository, "https://localhost:1"),
            DateUtil(app, prefs, repository), FileCacheManager(app), db.aboSettingsDao(), db.dorlaNorDao(), db.cacheObjectDao())
        val view = RecordingView(app)
        presenter.attachView(view)

        presenter.loadIssue("4711")

        assertEquals(listOf("dismiss", "finish", "message ${R.string.articlereader_error_open_html}"), view.calls)
        assertEquals("4711", prefs.currentlyOpenIssueId)
        presenter.detachView()
        assertEquals("", prefs.currentlyOpenIssueId)
    }
}
