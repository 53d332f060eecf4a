// Stand-in for the app's ad wrapper ads.ActivityRegistrar and the Google Mobile Ads SDK behind it (not to be
// had): no ads here. Initialising and registering web views do nothing; every banner load ends with no fill.
package ads

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.webkit.WebView

object ActivityRegistrar {
    private const val TAG = "MobileAds"

    fun register(activity: Activity) {
        Log.i(TAG, "no ads SDK: ${activity.javaClass.simpleName} registered without ads")
    }

    fun registerWebView(webView: WebView) {}

    /** The banner view for an ad slot, null when no ad fills it: always, as there is no ad server. */
    fun createBannerView(context: Context, adWidthDp: Int, adHeightDp: Int, position: Int, adUnitId: String?, channelTitle: String?): View? {
        Log.i(TAG, "banner $adUnitId ($channelTitle, pos=$position): no fill")
        return null
    }

    fun destroyBannerView(view: View) {}
}
