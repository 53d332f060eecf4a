/*
 * Fills an in-memory repository with three issues and checks that IssueLoader turns them into
 * tiles. The two not marked for deletion must come out newest date first, carrying the sub-issue's
 * name and mutation shortcut.
 */
package zalnolor

import app.lorsanix.inMemoryRepository
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.SubIssue
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** My issues: the downloaded issues of the database become tiles, newest first; issues marked for deletion stay out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IssueLoaderTest {
    /**
     * Each issue gets one sub-issue whose ids and name derive from id; the date passed in is what
     * the tiles are ordered by.
     */
    private fun issue(id: String, date: LocalDate) = Issue(
        id, 100L, listOf(SubIssue(id, id, null, "Name $id", "Mutation", "MU", null, null, date, "https://localhost/$id.jpg", null))
    )

    @Test
    fun downloadedIssuesAreShownNewestFirstWithoutMarkedOnes() = runBlocking {
        val repository = inMemoryRepository(RuntimeEnvironment.getApplication())
        repository.saveIssueDetails(issue("old", LocalDate.of(2024, 1, 1)))
        repository.saveIssueDetails(issue("new", LocalDate.of(2024, 2, 1)))
        // "gone" has the latest date, so it would be the first tile if marked issues were not left
        // out.
        repository.saveIssueDetails(issue("gone", LocalDate.of(2024, 3, 1)).apply { isMarkedForDeletion = true })

        val tiles = IssueLoader(repository).loadIssues(false)

        // "new" is a month after "old", so it leads the list.
        assertEquals(listOf("new", "old"), tiles.map { it.issueId })
        assertEquals("Name new", tiles[0].issueName)
        assertEquals("MU", tiles[0].mutation.shortcut)
    }
}
