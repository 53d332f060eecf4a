/*
 * Lists every declared field of ClientSettings with its value, read by reflection from the
 * settings object held by ClientSettingsHelper. Each entry is a bold "name: " label followed by
 * the value's toString and a blank line.
 */
package at.apa.pdfwlclient.util.dev

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.MenuItem
import app.prefs.ClientSettingsHelper
import app.ui.binding.ClientSettingsBinding
import at.apa.pdfwlclient.data.model.api.ClientSettings
import at.apa.pdfwlclient.ui.BaseActivity
import javax.inject.Inject

class ClientSettingsTestActivity : BaseActivity() {

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    private lateinit var binding: ClientSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ClientSettingsBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)

        setupToolbar(binding.toolbar.toolbar)

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }

        val ssBuilder = SpannableStringBuilder()

        // declaredFields includes private and static fields, and the JVM does not guarantee their
        // order. The synthetic Companion field is skipped because it holds no setting.
        ClientSettings::class.java.declaredFields.forEach {
            if (it.name == "Companion") return@forEach

            ssBuilder.run {
                // Bold name label
                val start = length
                append(it.name + ": ")
                // The span runs from the label's start to the current end, so only "name: " is
                // bold. INCLUSIVE_EXCLUSIVE keeps the value appended afterwards plain.
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                // Value
                it.isAccessible = true
                // isAccessible allows reading private fields. A null value prints as "null"
                // through Kotlin's nullable toString.
                append(it.get(clientSettingsHelper.settings).toString() + "\n\n")
            }
        }

        // Wraps the builder in an immutable SpannedString before handing it to the view.
        binding.clientSettingsText.text = SpannedString(ssBuilder)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }


}
