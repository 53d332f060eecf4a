/*
 * Builds the settings screen in code as one vertical LinearLayout of switches, number fields and
 * clickable rows, and each control writes straight to AppPreferences when it changes. The
 * automatic-deletion switch also enqueues or cancels its unique periodic work through schedule.
 * showDeveloperScreens turns the three developer rows on or off from the debug flag and the
 * developer-mode preference, and it runs again whenever that switch changes. The licences row
 * swaps in a compose screen whose callback puts the kept settings layout back.
 */
package at.apa.pdfwlclient.ui.settings

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.doAfterTextChanged
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.settings2.LicenceScreen
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.util.dev.AuthenticationDebugActivity
import at.apa.pdfwlclient.util.dev.ClientSettingsTestActivity
import at.apa.pdfwlclient.util.dev.NotificationTestActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject

/**
 * Settings screen: automatic deletion of old downloaded issues, switched on or off (its periodic work with it), the
 * reader and download settings, the licences and, while debug or developer mode is on, the developer screens.
 */
class PreferenceActivity : BaseActivity() {
    /**
     * Filled by activityComponent.inject in onCreate, before any row reads it.
     */
    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var assetsHelper: AppConfig

    /**
     * Kept so that the licence screen's callback can show this same layout again, with the values
     * already entered.
     */
    private lateinit var settings: LinearLayout

    /**
     * 16 dp converted to pixels; at a density of 2.0 this gives 32.
     */
    private val padding by lazy { (16 * resources.displayMetrics.density).toInt() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        val automaticDeletion = SwitchCompat(this).apply {
            setText(R.string.settings_automatic_deletion)
            isChecked = preferencesHelper.settingsAutomaticDeletionEnabled
            // isChecked is set before the listener is attached, so building the switch writes
            // nothing and schedules nothing.
            setOnCheckedChangeListener { _, checked -> preferencesHelper.settingsAutomaticDeletionEnabled = checked; schedule(checked) }
        }
        // Runs on every opening so the work matches the stored flag. With KEEP, work that is
        // already enqueued is left as it is.
        schedule(automaticDeletion.isChecked) // the user guidance sheet switches it on before it opens this screen
        val developerScreens = listOf(R.string.settings_authentication_debug to AuthenticationDebugActivity::class.java,
            R.string.settings_client_settings to ClientSettingsTestActivity::class.java,
            R.string.settings_notification_test to NotificationTestActivity::class.java)
            .map { (text, screen) -> row(text) { startActivity(Intent(this, screen)) } }
        // Reads both flags on each call, so calling it again updates all three rows together.
        val showDeveloperScreens = { developerScreens.forEach { it.visibility = if (APAWlApp.isDebugMode() || preferencesHelper.developerMode) View.VISIBLE else View.GONE } }
        settings = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(automaticDeletion)
            addView(number(R.string.settings_automatic_deletion_number, preferencesHelper.settingsAutomaticDeletionNumber) { preferencesHelper.settingsAutomaticDeletionNumber = it })
            addView(switch(R.string.settings_show_blocks, preferencesHelper.hasSettingShowBlocksOnEreader) { preferencesHelper.hasSettingShowBlocksOnEreader = it })
            addView(switch(R.string.settings_keep_screen_on, preferencesHelper.disableScreenlockInReader) { preferencesHelper.disableScreenlockInReader = it })
            addView(switch(R.string.settings_landscape_scale_to_width, preferencesHelper.getEpaperLandscapeScaleToWidth(assetsHelper.isEpaperLandscapeScaleToWidth)) { preferencesHelper.setEpaperLandscapeScaleToWidth(it) })
            addView(switch(R.string.settings_download_size_warning, preferencesHelper.getKeySettingsDownloadSizeOption()) { preferencesHelper.setKeySettingsDownloadSizeOption(it) })
            // the limit is kept in bytes (IssueOpener's default: 20 MB) and shown in MB
            addView(number(R.string.settings_download_size_limit, (preferencesHelper.getKeySettingsDownloadSize(20971520L) / 1048576).toInt()) { preferencesHelper.setKeySettingsDownloadSize(it * 1048576) })
            addView(switch(R.string.settings_developer_mode, preferencesHelper.developerMode) { preferencesHelper.developerMode = it; showDeveloperScreens() })
            // setContent replaces the whole content with the licence screen, and its callback
            // restores the kept settings view.
            addView(row(R.string.prefs_category_privacy_licenses) { setContent { LicenceScreen { setContentView(settings) } } })
            developerScreens.forEach(::addView)
        }
        showDeveloperScreens()
        setContentView(settings)
    }

    private fun switch(text: Int, checked: Boolean, onChange: (Boolean) -> Unit) = SwitchCompat(this).apply {
        setText(text)
        isChecked = checked
        // The listener is attached after the initial state is set, so onChange runs only for later
        // changes.
        setOnCheckedChangeListener { _, on -> onChange(on) }
    }

    private fun number(text: Int, value: Int, onChange: (Int) -> Unit) = LinearLayout(this).apply {
        addView(TextView(context).apply { setText(text) }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setText(value.toString())
            // Text that is not a whole number, including an empty field, is ignored, and the
            // stored value stays.
            doAfterTextChanged { it.toString().toIntOrNull()?.let(onChange) }
        })
    }

    private fun row(text: Int, onClick: () -> Unit) = TextView(this).apply {
        setText(text)
        setPadding(0, padding, 0, padding)
        setOnClickListener { onClick() }
    }

    private fun schedule(on: Boolean) = WorkManager.getInstance(this).run {
        // The unique name ties enqueueing and cancelling to the same work. KEEP leaves an existing
        // schedule alone instead of restarting its period.
        if (on) enqueueUniquePeriodicWork("StartAutomaticDeletionWorker", ExistingPeriodicWorkPolicy.KEEP, StartAutomaticDeletionWorker.buildRequest())
        else cancelUniqueWork("StartAutomaticDeletionWorker")
    }
}
