package at.apa.pdfwlclient.ui.settings

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import app.prefs.AppPreferences
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject

/** Settings screen: automatic deletion of old downloaded issues, switched on or off (its periodic work with it). */
class PreferenceActivity : BaseActivity() {
    @Inject
    lateinit var preferencesHelper: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        val automaticDeletion = SwitchCompat(this).apply {
            setText(R.string.settings_automatic_deletion)
            isChecked = preferencesHelper.settingsAutomaticDeletionEnabled
            setOnCheckedChangeListener { _, checked -> preferencesHelper.settingsAutomaticDeletionEnabled = checked; schedule(checked) }
        }
        schedule(automaticDeletion.isChecked) // the user guidance sheet switches it on before it opens this screen
        val padding = (16 * resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(automaticDeletion)
        })
    }

    private fun schedule(on: Boolean) = WorkManager.getInstance(this).run {
        if (on) enqueueUniquePeriodicWork("StartAutomaticDeletionWorker", ExistingPeriodicWorkPolicy.KEEP, StartAutomaticDeletionWorker.buildRequest())
        else cancelUniqueWork("StartAutomaticDeletionWorker")
    }
}
