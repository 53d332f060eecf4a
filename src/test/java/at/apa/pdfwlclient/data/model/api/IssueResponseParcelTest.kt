/*
 * Builds an IssueResponse with a sub-issue, a modified copy of the mutation, an info list and
 * download state, writes it to a Parcel and reads it back through CREATOR. The read object must
 * equal the original, and the download fields must come back with their exact values.
 */
package at.apa.pdfwlclient.data.model.api

import android.app.Application
import android.os.Parcel
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IssueResponseParcelTest {

    @Test
    fun issueWithSubIssuesAndDownloadStateSurvivesAParcel() {
        val mutation = MutationResponse(isFreeMutation = true, name = "Wochenblatt", shortcut = "WO")
        val sub = IssueResponse("2", LocalDate.of(2026, 12, 15), null, "Wochenblatt", "w.jpg", mutation, pageCount = 2)
        val issue = IssueResponse("1", LocalDate.of(2026, 12, 15), LocalDate.of(2026, 12, 14), "Tagblatt", "t.jpg",
            mutation.copy(isFreeMutation = false, shortcut = "TB"), newsItemCount = 5, subIssues = listOf(sub), issueInfo = listOf("neu"),
            downloadProgress = 0.5f, isDownloadPaused = false, isReadable = true)
        val parcel = Parcel.obtain()
        issue.writeToParcel(parcel, 0)
        // The Parcel is rewound so that CREATOR reads from the first written byte.
        parcel.setDataPosition(0)
        val read = IssueResponse.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(issue, read)
        // This checks the three download-state values 0.5, false and true directly on the read
        // object.
        assertEquals(listOf(0.5f, false, true), listOf(read.downloadProgress, read.isDownloadPaused, read.isReadable))
    }
}
