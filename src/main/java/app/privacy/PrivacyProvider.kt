package app.privacy

import android.content.Context
import android.webkit.WebView
import dagger.Lazy
import vendor.Vendor

/** The consent management providers the app knows; only its own (native) privacy screen is built in. */
enum class CmpType { Native }

/** A consent management provider: tells whether the privacy screen is to be shown and may pass consent to WebViews. */
abstract class PrivacyProvider {
    abstract val cmpType: CmpType

    abstract fun requestPrivacyState(
        loadFromCache: Boolean,
        context: Context,
        onSuccess: (Boolean, String?) -> Unit,
        onError: (Boolean) -> Unit
    )

    open fun attachWebView(webView: WebView) {}
}

/** One decision of the privacy screen. */
data class VendorState(val vendor: Vendor, val isEnabled: Boolean)

/** The built-in provider, made when first needed. */
typealias NativeCmpFramework = Lazy<NativePrivacyProvider>
