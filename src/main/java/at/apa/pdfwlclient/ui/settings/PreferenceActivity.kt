package at.apa.pdfwlclient.ui.settings

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import app.prefs.AppPreferences
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject

/** Settings screen: automatic deletion of old downloaded issues, switched on or off. */
class PreferenceActivity : BaseActivity() {
    @Inject
    lateinit var preferencesHelper: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        val automaticDeletion = SwitchCompat(this).apply {
            setText(R.string.settings_automatic_deletion)
            isChecked = preferencesHelper.settingsAutomaticDeletionEnabled
            setOnCheckedChangeListener { _, checked -> preferencesHelper.settingsAutomaticDeletionEnabled = checked }
        }
        val padding = (16 * resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(automaticDeletion)
        })
    }
}
