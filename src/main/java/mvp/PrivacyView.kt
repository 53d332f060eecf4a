package mvp

import android.text.SpannableString

/** The native consent screen as PrivacyPresenter fills it. */
interface PrivacyView {
    fun setSettingsVisible(visible: Boolean)

    fun setPolicyText(spannableString: SpannableString)
}
