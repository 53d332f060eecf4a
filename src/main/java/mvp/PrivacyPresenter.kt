package mvp

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import app.prefs.ClientSettingsHelper
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R

/** Fills the consent screen: the switches start hidden, the policy text links the privacy statement of the client settings. */
class PrivacyPresenter(
    private val context: Context,
    private val clientSettingsHelper: ClientSettingsHelper
) : BasePresenter<PrivacyView>() {

    fun loadSettings() {
        val url = clientSettingsHelper.settings.privacyStatementUrl
        val text = SpannableString(context.getString(R.string.privacy_info_text, url))
        if (url.isNotEmpty()) {
            val start = text.indexOf(url)
            text.setSpan(URLSpan(url), start, start + url.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view?.setSettingsVisible(false)
        view?.setPolicyText(text)
    }
}
