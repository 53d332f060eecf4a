package account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.BaseActivity
import androidx.activity.result.contract.ActivityResultContracts
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.whitelabel.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import extras.FromStart
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog
import start.Device
import start.HostApp
import start.PlayServices
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** Jobs 13-16 (login, paywall, voucher, regions), each from the program's start, with a wrong and a good input. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class AccountJobsTest {
    /** The next activity [from] starts, which must be a [type]. */
    private fun <T : Activity> open(from: Activity, type: Class<T>): T {
        var next: Intent? = null
        FromStart.waitFor { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        assertEquals(type.name, next?.component?.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The text of the snackbar the screen shows (the app's showToast). */
    private fun said(screen: Activity): String? =
        views(screen.window.decorView).firstOrNull { it.id == com.google.android.material.R.id.snackbar_text }?.let { (it as TextView).text.toString() }

    /** Waits for [screen] to close after a login; at the subscription's device limit the user agrees to free the oldest device. */
    private fun loggedIn(screen: Activity): Boolean {
        val limit = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        FromStart.waitFor { screen.isFinishing || limit() != null }
        limit()?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        return FromStart.waitFor { screen.isFinishing }
    }

    /** What the WebView hands its client when the page navigates to [url]. */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun click(screen: Activity, id: Int) = assertTrue(screen.findViewById<View>(id).performClick())

    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun shown(screen: Activity, text: String) = views(screen.window.decorView).any { it is TextView && it.isShown && it.text.toString() == text }

    private fun present(screen: Activity, text: String) = views(screen.window.decorView).any { it is TextView && it.text.toString() == text }

    /** Job 13: the native login form as the auth launcher opens it for a login only. */
    @Test
    fun nativeLogin() {
        val main = FromStart.main(ownDevice = true)
        main.startActivity(NativeAuthActivity.intent(main, loginOnly = true))
        val screen = open(main, NativeAuthActivity::class.java)
        assertTrue(FromStart.waitFor { screen.findViewById<View>(R.id.login_button)?.isShown == true })
        type(screen, R.id.login_username, "abo1001")
        type(screen, R.id.login_password, "falsch")
        click(screen, R.id.login_button)
        assertTrue(FromStart.waitFor { said(screen) != null })
        assertFalse(screen.isFinishing)
        type(screen, R.id.login_password, "sonne123")
        click(screen, R.id.login_button)
        assertTrue(loggedIn(screen))
        assertEquals(3081, shadowOf(screen).resultCode)
    }

    /** Job 13: paid content asks for a login; the launcher opens the web auth page, which logs in through the app's action. */
    @Test
    fun webLogin() {
        val main = FromStart.main(ownDevice = true)
        val results = main.activityResultRegistry.register("login", ActivityResultContracts.StartActivityForResult()) {}
        main.authViewManager.openAuthView(main, results)
        val auth = open(main, AuthActivity::class.java)
        val web = auth.findViewById<WebView>(R.id.webView)
        val page = shadowOf(web).lastLoadedUrl
        val client = shadowOf(web).webViewClient
        // a token the backend never gave out: the page is shown again with the error
        client.shouldOverrideUrlLoading(web, request("MPS.checkAboUserAndLogin://?aboNo=abo1001&aboToken=unbekannt"))
        assertTrue(FromStart.waitFor { shadowOf(web).lastLoadedUrl != page })
        assertTrue(shadowOf(web).lastLoadedUrl.contains("aboResultCode="))
        assertFalse(auth.isFinishing)
        // the page's form: the backend checks the password and sends the app its login action
        val login = URL(page.substringBefore("?") + "/login?username=abo1001&password=sonne123").openConnection() as HttpURLConnection
        login.instanceFollowRedirects = false
        client.shouldOverrideUrlLoading(web, request(login.getHeaderField("Location")))
        assertTrue(loggedIn(auth))
        assertEquals(3081, shadowOf(auth).resultCode)
    }

    /** Job 14: the paywall of a paid issue; the store offers the subscription but answers unpaid, so nothing opens. */
    @Test
    fun paywallBuysNothingUnpaid() {
        BillingClient.testProductDetails += listOf(ProductDetails("tb_issue_single", BillingClient.ProductType.INAPP, null),
            ProductDetails("tb_abo_monthly", BillingClient.ProductType.SUBS, listOf(ProductDetails.SubscriptionOfferDetails("monthly-offer"))))
        try {
            val main = FromStart.main(ownDevice = true)
            main.startActivity(NativeAuthActivity.intent(main, "1006", "Tagblatt", "TB", "2026-12-16", null, null))
            val screen = open(main, NativeAuthActivity::class.java)
            val products = screen.findViewById<RecyclerView>(R.id.authview_buy_recyclerview)
            assertTrue(FromStart.waitFor { products.adapter?.itemCount == 2 })
            // restore with no purchase in the store
            click(screen, R.id.authview_buy_restore)
            assertTrue(FromStart.waitFor { said(screen) == screen.getString(R.string.error_restoresubscription_nosubscriptions) })
            products.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            products.layout(0, 0, 1000, 2000)
            assertTrue(products.getChildAt(0).findViewById<View>(R.id.payment_product_buy).performClick())
            assertTrue(FromStart.waitFor { toast() == screen.getString(R.string.billing_purchase_error) })
            assertFalse(screen.isFinishing)
        } finally {
            BillingClient.testProductDetails.clear()
        }
    }

    /**
     * Job 14: the user owns the store's subscription (a purchase only this test puts in): restore sends it to the
     * backend, which knows it; buying it again finds it owned, acknowledges it, has the backend verify the receipt,
     * and hands the paid issue back to be opened.
     */
    @Test
    fun paywallRestoresAndVerifiesAnOwnedSubscription() {
        BillingClient.testProductDetails += ProductDetails("tb_abo_monthly", BillingClient.ProductType.SUBS, listOf(ProductDetails.SubscriptionOfferDetails("monthly-offer")))
        try {
            val main = FromStart.main(ownDevice = true)
            main.startActivity(NativeAuthActivity.intent(main, "1006", "Tagblatt", "TB", "2026-12-16", null, null))
            val screen = open(main, NativeAuthActivity::class.java)
            val products = screen.findViewById<RecyclerView>(R.id.authview_buy_recyclerview)
            assertTrue(FromStart.waitFor { products.adapter?.itemCount == 1 })
            BillingClient.testPurchases += Purchase(listOf("tb_abo_monthly"), Purchase.PurchaseState.PURCHASED, "recorded-purchase-token-1",
                "GPA.1111-2222-3333-44444", screen.packageName, BillingClient.ProductType.SUBS)
            click(screen, R.id.authview_buy_restore)
            assertTrue(FromStart.waitFor { said(screen) == screen.getString(R.string.prefs_category_subscription_renew_dialogmessage) })
            products.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            products.layout(0, 0, 1000, 2000)
            assertTrue(products.getChildAt(0).findViewById<View>(R.id.payment_product_buy).performClick())
            assertTrue(FromStart.waitFor { screen.isFinishing })
            assertEquals(screen.getString(R.string.billing_purchase_finished), toast())
            assertEquals(3080, shadowOf(screen).resultCode)
            assertEquals("1006", shadowOf(screen).resultIntent.getStringExtra("BUNDLE_ISSUE_ID"))
        } finally {
            BillingClient.testProductDetails.clear()
            BillingClient.testPurchases.clear()
        }
    }

    /** Job 15: the voucher screen; an expired code is refused, a valid one is redeemed. */
    @Test
    fun voucher() {
        val main = FromStart.main(ownDevice = true)
        AboCodeActivity.start(main)
        val screen = open(main, AboCodeActivity::class.java)
        type(screen, R.id.abocode, "ALT-TB")
        click(screen, R.id.abocode_next)
        assertTrue(FromStart.waitFor { said(screen) == screen.getString(R.string.dialog_voucher_error_expired) })
        assertFalse(screen.isFinishing)
        type(screen, R.id.abocode, "WOCHE-TB")
        click(screen, R.id.abocode_next)
        assertTrue(FromStart.waitFor { screen.isFinishing })
        // the device's vouchers are listed when the screen opens again
        AboCodeActivity.start(main)
        val again = open(main, AboCodeActivity::class.java)
        assertTrue(FromStart.waitFor { shown(again, "WOCHE-TB") })
    }

    /** Job 16: regions, from the dashboard's toolbar menu; a chip of a folded group sends the region to the backend. */
    @Test
    fun regions() {
        val main = FromStart.main(ownDevice = true)
        val toolbar = main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertTrue(FromStart.waitFor { toolbar.menu.findItem(R.id.menu_regions)?.isVisible == true })
        toolbar.menu.performIdentifierAction(R.id.menu_regions, 0)
        val screen = open(main, RegionsActivity::class.java)
        assertTrue(FromStart.waitFor { present(screen, "Süden") })
        (views(screen.window.decorView).first { it is TextView && it.text == "Süden" }.parent.parent as View).performClick()
        assertTrue(FromStart.waitFor { present(screen, "Kärnten") })
        views(screen.window.decorView).first { it is TextView && it.text == "Kärnten" }.performClick()
        assertTrue(FromStart.waitFor { screen.findViewById<View>(R.id.region_recyclerview).isShown })
        click(screen, R.id.region_next)
        assertTrue(screen.isFinishing)
    }
}
