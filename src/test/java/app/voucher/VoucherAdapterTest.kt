/*
 * Builds VoucherAdapter over an in-memory Room database and a DateUtil, sets the vouchers and the
 * item_abocode layout, and then creates and binds holders directly. The string resource for the
 * validity line depends on which of issuesFrom and issuesTo is set: both, from only or till only.
 * With neither date the line is hidden. The second test binds one holder twice, so the visibility
 * must be set again on reuse. The database is closed after each test.
 */
package app.voucher

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.room.Room
import app.data.AppRepository
import app.prefs.AppPreferences
import app.support.DateUtil
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.model.api.Voucher
import at.apa.pdfwlclient.whitelabel.R
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The voucher list's rows: name, code and the validity text chosen by which issue dates the voucher has. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoucherAdapterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(app, MpsRoomDb::class.java).build()
    private val repo = AppRepository(
        db, db.calvitraRowDao(), db.applicationSettingsDao(), db.mutationDao(), db.aboSettingsDao(), db.cacheObjectDao(),
        db.issueDao(), db.dorlaNorDao(), db.dashboardWidgetConfigDao(), db.regionDao(), db.regionGroupDao(), db.deviceDao(),
        db.sectionDao(), db.newsItemDao(), db.clientUpdateInfoDao(), db.contentGroupDao(), db.bookmarkDao(), db.articleGroupDao(),
        db.readerDao(), db.loadableItemDao(), db.pageDao(), db.blockDao(), db.subIssueDao(), db.addOnDao(), db.calvitraDao(),
        db.applicationFeaturesDao(),
    )
    private val adapter = VoucherAdapter(app, DateUtil(app, AppPreferences(app), repo))

    @After fun close() = db.close()

    /**
     * setLayoutResId comes before any onCreateViewHolder call. Each voucher then gets a fresh
     * holder bound at its own index, in input order.
     */
    private fun bind(vararg vouchers: Voucher): List<VoucherAdapter.VoucherViewHolder> {
        adapter.setVouchers(vouchers.toList())
        adapter.setLayoutResId(R.layout.item_abocode)
        val parent = FrameLayout(app)
        return vouchers.indices.map { i -> adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, i) } }
    }

    /**
     * Returns the text only while the view is visible and null otherwise, so a hidden line
     * compares equal to null.
     */
    private fun TextView.shown() = if (visibility == View.VISIBLE) text.toString() else null

    @Test
    fun validityTextFollowsTheIssueDatesTheVoucherHas() {
        val from = LocalDate.of(2026, 12, 1)
        val to = LocalDate.of(2026, 12, 31)
        val rows = bind(
            Voucher(name = "Wochenblatt", code = "WOCHE-TB", issuesFrom = from, issuesTo = to),
            Voucher(name = "Ab Dezember", code = "AB-TB", issuesFrom = from),
            Voucher(name = "Bis Silvester", code = "BIS-TB", issuesTo = to),
            Voucher(name = "Ohne Datum", code = "FREI-TB"),
        )
        assertEquals("Wochenblatt", rows[0].nameView.text.toString())
        assertEquals("WOCHE-TB", rows[0].codeView.text.toString())
        // Dates are expected in the string's arguments as dd.MM.yyyy, with leading zeros.
        assertEquals(app.getString(R.string.abocode_validthrough_all, "01.12.2026", "31.12.2026"), rows[0].validView.shown())
        assertEquals(app.getString(R.string.abocode_validthrough_from, "01.12.2026"), rows[1].validView.shown())
        assertEquals(app.getString(R.string.abocode_validthrough_till, "31.12.2026"), rows[2].validView.shown())
        // A voucher with neither date must hide the line rather than show an empty text.
        assertEquals(null, rows[3].validView.shown())
    }

    @Test
    fun recycledRowOfADatedVoucherIsShownAgain() {
        adapter.setVouchers(listOf(Voucher(code = "FREI-TB"), Voucher(code = "AB-TB", issuesFrom = LocalDate.of(2026, 12, 1))))
        adapter.setLayoutResId(R.layout.item_abocode)
        // One holder is bound first to the undated voucher and then to the dated one. The GONE set
        // by the first bind must be turned back to VISIBLE.
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.validView.visibility)
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.validView.visibility)
    }
}
