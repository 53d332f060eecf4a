/*
 * Writes a CurrentFilter into a Parcel and reads it back, which is what a fragment argument bundle
 * does with it.
 */
package at.apa.pdfwlclient.ui.search

import android.app.Application
import android.os.Parcel
import at.apa.pdfwlclient.data.model.api.Region
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The archive search filter survives the parcel SearchFilterBottomSheetFragment's arguments travel in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CurrentFilterTest {
    @Test
    fun filterWithRegionsComesBackFromAParcel() {
        val filter = CurrentFilter(
            LocalDate.of(2020, 1, 1), "Last month", LocalDate.of(2026, 11, 15), LocalDate.of(2026, 12, 15),
            listOf(Region("OST", "Osten", regionGroupShortcut = "OST"), Region("SUED", "Süden", isSelected = true)), "SUED"
        )
        val parcel = Parcel.obtain()
        filter.writeToParcel(parcel, 0)
        // Rewinds the parcel so the read starts where the write began; otherwise createFromParcel
        // would read past the written data.
        parcel.setDataPosition(0)
        // assertEquals relies on CurrentFilter's equals, so every field, including each region's
        // flags, must come back.
        assertEquals(filter, CurrentFilter.createFromParcel(parcel))
        parcel.recycle()
    }
}
