/*
 * Runs the settings screen from the app's start under Robolectric: it turns on developer mode so
 * the developer screen's row appears, opens the licences list (Compose content) and goes back,
 * then turns on keep-screen-on and checks the PDF reader's window. Classic rows are found by a
 * shown TextView whose text equals a string resource. Compose text is read from the semantics
 * nodes of every RootForTest under the decor view. The steps must run in this order, as each needs
 * the screen state the step before leaves.
 */
package extras

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.util.dev.ClientSettingsTestActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.HostApp
import start.PlayServices

/** The settings screen (and the reader settings) as the user guidance sheet opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class SettingsTest {
    /**
     * Returns the first shown TextView whose text equals the resource string, or null when none is
     * shown, which the first assertion of the test relies on.
     */
    private fun row(screen: PreferenceActivity, text: Int): View? =
        FromStart.views(screen.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == screen.getString(text) }

    /** The nodes of the Compose content on screen. */
    private fun nodes(screen: PreferenceActivity): List<SemanticsNode> =
        FromStart.views(screen.window.decorView).filterIsInstance<RootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    /**
     * A node may carry several Text entries, so all are flattened into plain strings; nodes
     * without Text add nothing through orEmpty.
     */
    private fun composeTexts(screen: PreferenceActivity): List<String> =
        nodes(screen).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    @Test
    fun developerModeShowsTheDeveloperScreensTheLicencesListTheLibrariesAndKeepScreenOnReachesThePdfReader() {
        val main = FromStart.main()
        // The cast fails the test if the started activity is not the settings screen.
        val settings = FromStart.start(Intent(main, PreferenceActivity::class.java).putExtra("BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG", true)) as PreferenceActivity
        // the developer screens show only in developer mode
        assertEquals(null, row(settings, R.string.settings_client_settings))
        // Without developer mode the client settings row is absent and the next line's !! would
        // throw.
        row(settings, R.string.settings_developer_mode)!!.performClick()
        row(settings, R.string.settings_client_settings)!!.performClick()
        // Robolectric only records the intent the click started, so it is taken from the shadow
        // and started here.
        val developer = FromStart.start(shadowOf(settings).nextStartedActivity)
        assertTrue(developer is ClientSettingsTestActivity)
        // the licences: the libraries of res/raw/aboutlibraries.json, and back to the settings
        row(settings, R.string.prefs_category_privacy_licenses)!!.performClick()
        // The licences list shows only after the click is handled, so the check waits until a
        // library name is among the texts.
        FromStart.waitFor(settings, 10) { "AppCompat" in composeTexts(settings) }
        // The first argument is the list of texts, so a failure prints what was on screen.
        assertTrue(composeTexts(settings).toString(), composeTexts(settings).containsAll(listOf("Licences", "AppCompat")))
        // The back button is found by a content description containing "Back", and its semantic
        // click action is invoked directly; the !! fails if the node has no action.
        nodes(settings).first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Back") == true }.config[SemanticsActions.OnClick].action!!()
        // After going back, the keep-screen-on row must be shown again before it is looked up.
        FromStart.waitFor(settings, 10) { row(settings, R.string.settings_keep_screen_on) != null }
        // keep the screen on: the PDF reader then keeps it on
        val keepScreenOn = row(settings, R.string.settings_keep_screen_on) as SwitchCompat
        // The switch starts off, so the click below turns it on.
        assertFalse(keepScreenOn.isChecked)
        keepScreenOn.performClick()
        settings.finish()
        FromStart.tapIssue(main, "Wochenblatt") // the shelf's Wochenblatt row: its newest issue
        val pdf = FromStart.follow(main, PdfActivity::class.java, 60)
        // A nonzero result of the bitwise and means FLAG_KEEP_SCREEN_ON is set on the reader's
        // window.
        assertTrue(pdf.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }
}
