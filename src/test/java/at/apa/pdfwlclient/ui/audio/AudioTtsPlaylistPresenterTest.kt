/*
 * Builds AudioTtsPlaylistPresenter on an in-memory repository and a FakeView that records the
 * presenter's callbacks. storeIssue saves one sub-issue with two pages and two sections holding
 * four articles, and writes text files for three of them into the issue's download directory. Each
 * test calls attachView and then initAudioPlayerObject, and inspects the AudioPlayerObject handed
 * to the view or the error path taken.
 */
package at.apa.pdfwlclient.ui.audio

import android.app.Application
import android.content.Context
import app.lorsanix.dataManager
import app.lorsanix.inMemoryRepository
import app.prefs.AppPreferences
import app.support.DateUtil
import app.support.FileCacheManager
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import playlist.AudioTtsPlaylistView

/** The read-aloud playlist of a stored issue: section headers, articles read from the issue's text files, page positions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioTtsPlaylistPresenterTest {
    /**
     * The presenter and the assertions share these instances, so dateUtil formats the subtitle
     * exactly as the presenter does.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(context)
    private val repository = inMemoryRepository(context)
    private val files = FileCacheManager(context)
    private val dateUtil = DateUtil(context, prefs, repository)
    // No call of the presenter goes to the network: the backend address is never dialled.
    private val presenter = AudioTtsPlaylistPresenter(dataManager(context, prefs, repository, "https://localhost:9"), dateUtil, files)
    private val view = FakeView(context)

    /**
     * Records the created player object, the last status message resource and whether close was
     * called; the other callbacks do nothing.
     */
    private class FakeView(private val ctx: Context) : AudioTtsPlaylistView {
        var created: AudioPlayerObject? = null
        var message = 0
        var closed = false
        override fun showLoading() {}
        override fun finishView() {}
        override fun getContext(): Context = ctx
        override fun onAudioPlayerObjectCreated(audioPlayerObject: AudioPlayerObject) { created = audioPlayerObject }
        override fun setStatusColor(messageRes: Int) { message = messageRes }
        override fun close() { closed = true }
    }

    private fun article(id: String, section: String, page: String, title: String?, lead: String?, text: String?): NewsItem {
        // The text goes to articles/<id>.txt under the issue's download directory; a null text
        // writes no file, as for n3.
        text?.let { File(files.getIssuesDownloadDir(I), "articles/$id.txt").apply { parentFile!!.mkdirs() }.writeText(it) }
        return NewsItem(id, I, section, null, null, null, null, "$id.txt", title, null, null, lead, 1, "articles", false, 10, section, page, true)
    }

    /**
     * The page id doubles as the page's other string fields, and every page belongs to sub-issue
     * S.
     */
    private fun page(id: String) = Page(id, I, id, id, "$id.xml", false, false, null, 10, null, 595.0, 842.0, "$id.pdf", null, null, false, null, S)

    private fun storeIssue() = runBlocking {
        val sub = SubIssue(S, I, "dir", "Morning", "Vienna", "W", "PDF", 100, LocalDate.of(2026, 12, 15), null, null)
        sub.pageList = listOf(page("p1"), page("p2"))
        sub.sectionList = listOf(
            Section("s1", I, "Politics", "s1.xml", null, 5, null, false, S).apply {
                newsItemList = listOf(
                    article("n1", "s1", "p2", "Budget", "The budget", "Das  Budget\nsteht."),
                    article("n2", "s1", "p1", null, "Only a lead", "Eins zwei"),
                    article("n3", "s1", "p1", "No text file", null, null),
                )
            },
            Section("s2", I, "Sport", "s2.xml", null, 5, null, false, S).apply {
                // n4 has a text file but an empty title and lead.
                newsItemList = listOf(article("n4", "s2", "p1", "", "", "Text without title or lead"))
            },
        )
        repository.saveIssueDetails(Issue(I, 100, listOf(sub)))
    }

    @Test
    fun wholeIssueGivesSectionHeadersAndTheArticlesThatHaveTextAndATitle() = runBlocking {
        storeIssue()
        presenter.attachView(view)
        presenter.initAudioPlayerObject(I, null, AudioTTSPlaylistActivity.TTSType.ArticleReader)

        val player = view.created!!
        assertEquals("Vienna", player.title)
        assertEquals(dateUtil.formatMpsDefaultDate(LocalDate.of(2026, 12, 15)), player.subtitle)
        // Trace: the Politics header, then Budget (n1), then n2 titled by its lead; n3 is dropped
        // for lacking a text file. The Sport header still appears although its only article, n4,
        // is dropped for having neither title nor lead.
        assertEquals(listOf("Politics", "Budget", "Only a lead", "Sport"), player.playListItems.map { it.title })
        assertEquals(listOf(true, false, false, true), player.playListItems.map { it.isSection })
        val budget = player.playListItems[1]
        // The double space and the line break in the stored text each become a single space.
        assertEquals("Das Budget steht.", budget.text)
        // "Das Budget steht." has 3 words, so the duration reads "3 " plus the word-count string.
        assertEquals("3 " + context.getString(R.string.audio_tts_wordcount_prefix), budget.duration)
        // n1 is on page p2, the second page of the sub-issue, and its expected position is p002.
        assertEquals("p002", budget.subIssuePagePosition)
        assertEquals("Only a lead", player.playListItems[2].lead)
    }

    @Test
    fun oneSectionStartsSelectedAndAnUnknownIssueClosesWithAnError() = runBlocking {
        storeIssue()
        presenter.attachView(view)
        // Asks only for section s1; this test also changes the TTS type, and the title is then the
        // sub-issue's "Morning" rather than "Vienna".
        presenter.initAudioPlayerObject(I, "s1", AudioTTSPlaylistActivity.TTSType.Accessibility)
        val player = view.created!!
        assertEquals("Morning", player.title)
        assertEquals(listOf("Politics", "Budget", "Only a lead"), player.playListItems.map { it.title })
        // Playlist item 1 is Budget, the section's first article, and it starts selected.
        assertTrue(player.playListItems[1].selectedItem)

        val other = FakeView(context)
        // A fresh view is attached so the error path's callbacks are recorded apart from the first
        // run.
        presenter.attachView(other)
        presenter.initAudioPlayerObject("unknown", null, AudioTTSPlaylistActivity.TTSType.Accessibility)
        // For an issue that is not stored, no player object is created; the view gets the generic
        // error and is closed.
        assertNull(other.created)
        assertEquals(R.string.audio_tts_generic_error, other.message)
        assertTrue(other.closed)
    }

    private companion object {
        const val I = "issue-1"
        const val S = "sub-1"
    }
}
