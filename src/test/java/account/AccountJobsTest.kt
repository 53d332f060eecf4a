package account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.net.Uri
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import app.prefs.AppConfig
import app.prefs.AppPreferences
import androidx.lifecycle.lifecycleScope
import extras.FromStart
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationManagementActivity
import org.robolectric.shadows.ShadowStatFs
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.BaseActivity
import androidx.activity.result.contract.ActivityResultContracts
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.whitelabel.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog
import androidx.test.platform.app.InstrumentationRegistry
import start.HostApp
import start.PlayServices
import java.net.HttpURLConnection
import java.net.URL

/** Login, paywall, voucher and regions, each from the program's start, with a wrong and a good input. */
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

    private fun click(screen: Activity, id: Int) = assertTrue(screen.findViewById<View>(id).performClick())

    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun shown(screen: Activity, text: String) = views(screen.window.decorView).any { it is TextView && it.isShown && it.text.toString() == text }

    /** [view], scrolled to as the user would, is shown whole within its window as laid out. */
    private fun whole(view: View?): Boolean {
        if (view == null || !view.isShown) return false
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        val seen = Rect()
        return view.getGlobalVisibleRect(seen) && seen.width() == view.width && seen.height() == view.height
    }

    private fun present(screen: Activity, text: String) = views(screen.window.decorView).any { it is TextView && it.text.toString() == text }

    /** The drawer's account page ("Mein Konto") in the in-app browser: its login link has the main screen open the login. */
    private fun loginFromAccountPage(main: MainActivity): BaseActivity {
        val menu = main.binding.navDrawer.menu
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title.toString() == "Mein Konto" }.itemId, 0)
        val page = FromStart.follow(main, InAppWebViewActivity::class.java, 10)
        val web = page.findViewById<WebView>(R.id.inapp_webView)
        FromStart.waitFor(page, 5) { shadowOf(web).lastLoadedUrl != null }
        assertTrue(shadowOf(web).lastLoadedUrl.contains("/web/account.html"))
        FromStart.navigate(web, "MPS.showAuthView://")
        return FromStart.follow(main, NativeAuthActivity::class.java)
    }

    /** With the backend's native auth view on, the account page's login opens the native login form. */
    @Test
    fun nativeLogin() = FromStart.operator("nativeAuthViewEnabled", true, false) {
        val screen = loginFromAccountPage(FromStart.main(ownDevice = true))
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

    /**
     * AppAuth: with the backend's app auth on, the account page's login starts AppAuth, which opens the identity
     * provider's authorize page in the browser; a wrong password is refused there, a good one comes back through the
     * redirect activity, and the code's tokens log the subscriber in: the paid issue then opens.
     */
    @Test
    fun appAuthLogin() = FromStart.operator("appAuth", true, false) {
        val main = FromStart.main(ownDevice = true)
        val screen = loginFromAccountPage(main)
        FromStart.waitFor(screen) { screen.supportFragmentManager.findFragmentByTag("AppAuthFragment") != null }
        assertTrue(screen.supportFragmentManager.findFragmentByTag("AppAuthFragment") is AppAuthFragment)
        // AppAuth's activity (after the discovery document) sends the authorization request to the device's browser
        var authRequest: Intent? = null
        FromStart.waitFor(screen) { shadowOf(screen).nextStartedActivity?.also { authRequest = it } != null }
        val managing = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, authRequest).setup()
        val browse = shadowOf(managing.get()).nextStartedActivity
        assertEquals("com.android.browser", browse.`package`)
        managing.pause().stop()
        val authorize = browse.data!!
        assertEquals(200, (URL(authorize.toString()).openConnection() as HttpURLConnection).responseCode)
        // the page's form, sent with the request's fields: a wrong password is refused, a good one redirects with a code
        fun submit(password: String) = (URL(authorize.buildUpon().clearQuery().toString()).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            instanceFollowRedirects = false
            outputStream.use { it.write("${authorize.encodedQuery}&username=abo3003&password=$password".toByteArray()) }
        }
        assertEquals(401, submit("falsch").responseCode)
        assertFalse(main.loginHelper.isLoggedIn)
        val back = submit("wolke789")
        assertEquals(302, back.responseCode)
        // Android hands the redirect URL to the app's redirect activity, which returns to AppAuth's activity
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(back.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE)
        redirect.component = main.packageManager.resolveActivity(redirect, 0)!!.activityInfo.let { android.content.ComponentName(it.packageName, it.name) }
        assertEquals("net.openid.appauth.RedirectUriReceiverActivity", redirect.component!!.className)
        val receiver = FromStart.start(redirect)
        managing.newIntent(shadowOf(receiver).nextStartedActivity).resume()
        shadowOf(screen).receiveResult(authRequest, shadowOf(managing.get()).resultCode, shadowOf(managing.get()).resultIntent)
        try {
            assertTrue(loggedIn(screen))
            assertEquals(3081, shadowOf(screen).resultCode)
            assertTrue(main.loginHelper.isLoggedIn)
            assertEquals("abo3003", AppPreferences(main).keySettingsAbonummer)
            // the subscriber's paid issue is authorised: it is downloaded and opens in the PDF reader (another than the
            // paywall tests', which must not find it on the device)
            ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100_000, 100_000, 100_000)
            FromStart.tapIssue(main, "Tagblatt", 2)
            var opened: Intent? = null
            FromStart.waitFor(main, 30) { shadowOf(main).nextStartedActivity?.also { opened = it } != null }
            assertEquals(PdfActivity::class.java.name, opened?.component?.className)
            assertEquals("1004", opened!!.getStringExtra("BUNDLE_ISSUE_ID"))
        } finally {
            // the subscription's one device is free again for other tests
            main.lifecycleScope.launch { main.loginHelper.logoutUserOnBackend() }
            FromStart.waitFor(main, 10) { !main.loginHelper.isLoggedIn }
        }
    }

    /** Paid content asks for a login; the launcher opens the web auth page, which logs in through the app's action. */
    @Test
    fun webLogin() {
        val main = FromStart.main(ownDevice = true)
        val results = main.activityResultRegistry.register("login", ActivityResultContracts.StartActivityForResult()) {}
        main.authViewManager.openAuthView(main, results)
        val auth = open(main, AuthActivity::class.java)
        val web = auth.findViewById<WebView>(R.id.webView)
        val page = shadowOf(web).lastLoadedUrl
        // a token the backend never gave out: the page is shown again with the error
        FromStart.navigate(web, "MPS.checkAboUserAndLogin://?aboNo=abo1001&aboToken=unbekannt")
        assertTrue(FromStart.waitFor { shadowOf(web).lastLoadedUrl != page })
        assertTrue(shadowOf(web).lastLoadedUrl.contains("aboResultCode="))
        assertFalse(auth.isFinishing)
        // the page's form: the backend checks the password and sends the app its login action
        val login = URL(page.substringBefore("?") + "/login?username=abo1001&password=sonne123").openConnection() as HttpURLConnection
        login.instanceFollowRedirects = false
        FromStart.navigate(web, login.getHeaderField("Location"))
        assertTrue(loggedIn(auth))
        assertEquals(3081, shadowOf(auth).resultCode)
    }

    /** A paid issue tapped on the shelf opens the paywall; the store offers the subscription but answers unpaid, so nothing opens. */
    @Test
    fun paywallBuysNothingUnpaid() = FromStart.operator("nativeAuthViewEnabled", true, false) {
        BillingClient.testProductDetails += listOf(ProductDetails("tb_issue_single", BillingClient.ProductType.INAPP, null),
            ProductDetails("tb_abo_monthly", BillingClient.ProductType.SUBS, listOf(ProductDetails.SubscriptionOfferDetails("monthly-offer"))))
        try {
            val main = FromStart.main(ownDevice = true)
            FromStart.tapIssue(main, "Tagblatt", 1)
            val screen = FromStart.follow(main, NativeAuthActivity::class.java)
            val products = screen.findViewById<RecyclerView>(R.id.authview_buy_recyclerview)
            assertTrue(FromStart.waitFor { products.adapter?.itemCount == 2 })
            // its controls read as what they do
            val labels = listOf(R.string.native_auth_login, R.string.native_auth_abocode, R.string.native_auth_buy_restore, R.string.native_auth_buy_manage,
                R.string.native_auth_buy_terms, R.string.native_auth_buy_privacy, R.string.native_auth_buy_imprint, R.string.native_auth_buy_accessibility).map(screen::getString)
            assertTrue(FromStart.waitFor { FromStart.texts(screen.window.decorView).containsAll(labels) })
            // restore with no purchase in the store
            click(screen, R.id.authview_buy_restore)
            assertTrue(FromStart.waitFor { said(screen) == screen.getString(R.string.error_restoresubscription_nosubscriptions) })
            // as laid out, the login button, both product rows and the links are within reach in the window
            assertTrue((listOf(R.id.authview_login_button, R.id.authview_buy_restore, R.id.authview_buy_manage, R.id.authview_buy_terms, R.id.authview_buy_privacy,
                R.id.authview_buy_imprint, R.id.authview_buy_accessibility).map { screen.findViewById<View>(it) } + products.getChildAt(0) + products.getChildAt(1)).all(::whole))
            assertTrue(products.getChildAt(0).findViewById<View>(R.id.payment_product_buy).performClick())
            assertTrue(FromStart.waitFor { toast() == screen.getString(R.string.billing_purchase_error) })
            assertFalse(screen.isFinishing)
        } finally {
            BillingClient.testProductDetails.clear()
        }
    }

    /** The paywall's login (a user without a subscription); the paid issue tapped again shows the paywall without a login control. */
    @Test
    fun paywallOffersNoLoginOnceLoggedIn() = FromStart.operator("nativeAuthViewEnabled", true, false) {
        val main = FromStart.main(ownDevice = true)
        FromStart.tapIssue(main, "Tagblatt", 1)
        val screen = FromStart.follow(main, NativeAuthActivity::class.java)
        assertTrue(FromStart.waitFor { whole(screen.findViewById(R.id.authview_login_button)) })
        click(screen, R.id.authview_login_button)
        assertTrue(FromStart.waitFor { screen.findViewById<View>(R.id.login_button)?.isShown == true })
        type(screen, R.id.login_username, "gast2002")
        type(screen, R.id.login_password, "regen456")
        click(screen, R.id.login_button)
        BillingClient.testProductDetails += ProductDetails("tb_abo_monthly", BillingClient.ProductType.SUBS, listOf(ProductDetails.SubscriptionOfferDetails("monthly-offer")))
        try {
            assertTrue(loggedIn(screen))
            FromStart.tapIssue(main, "Tagblatt", 1)
            val again = FromStart.follow(main, NativeAuthActivity::class.java)
            assertTrue(FromStart.waitFor { whole(again.findViewById(R.id.authview_buy_terms)) })
            assertFalse(views(again.window.decorView).any { it is TextView && it.isShown && it.text.toString() == again.getString(R.string.native_auth_login) })
        } finally {
            BillingClient.testProductDetails.clear()
            // the user's one device is free again for other tests
            main.lifecycleScope.launch { main.loginHelper.logoutUserOnBackend() }
            FromStart.waitFor(main, 10) { !main.loginHelper.isLoggedIn }
        }
    }

    /**
     * The paywall of a paid issue tapped on the shelf; the user owns the store's subscription (a purchase only
     * this test puts in): restore sends it to the backend, which knows it; buying it again finds it owned, acknowledges
     * it, has the backend verify the receipt, and hands the paid issue back to be opened.
     */
    @Test
    fun paywallRestoresAndVerifiesAnOwnedSubscription() = FromStart.operator("nativeAuthViewEnabled", true, false) {
        BillingClient.testProductDetails += ProductDetails("tb_abo_monthly", BillingClient.ProductType.SUBS, listOf(ProductDetails.SubscriptionOfferDetails("monthly-offer")))
        try {
            val main = FromStart.main(ownDevice = true)
            FromStart.tapIssue(main, "Tagblatt", 1)
            val screen = FromStart.follow(main, NativeAuthActivity::class.java)
            val products = screen.findViewById<RecyclerView>(R.id.authview_buy_recyclerview)
            assertTrue(FromStart.waitFor { products.adapter?.itemCount == 1 })
            BillingClient.testPurchases += Purchase(listOf("tb_abo_monthly"), Purchase.PurchaseState.PURCHASED, "recorded-purchase-token-1",
                "GPA.1111-2222-3333-44444", screen.packageName, BillingClient.ProductType.SUBS)
            click(screen, R.id.authview_buy_restore)
            assertTrue(FromStart.waitFor { said(screen) == screen.getString(R.string.prefs_category_subscription_renew_dialogmessage) })
            assertTrue(products.getChildAt(0).findViewById<View>(R.id.payment_product_buy).performClick())
            assertTrue(FromStart.waitFor { screen.isFinishing })
            assertEquals(screen.getString(R.string.billing_purchase_finished), toast())
            assertEquals(3080, shadowOf(screen).resultCode)
            assertEquals("1005", shadowOf(screen).resultIntent.getStringExtra("BUNDLE_ISSUE_ID"))
        } finally {
            BillingClient.testProductDetails.clear()
            BillingClient.testPurchases.clear()
        }
    }

    /**
     * From the main screen's drawer: a login on its account page, the drawer's logout (the backend's
     * device and the header lose the subscriber), its voucher screen (an expired code is refused, a valid one is
     * redeemed) and its settings screen, where developer mode turned on has the drawer show the device info on return.
     */
    @Test
    fun drawerLogsOutAndOpensTheVoucherAndSettingsScreens() {
        val main = FromStart.main(ownDevice = true)
        val menu = main.binding.navDrawer.menu
        val header = main.binding.navDrawer.getHeaderView(0) as TextView
        assertFalse(menu.findItem(R.id.drawer_logout).isVisible)
        // "Mein Konto": the account page's login link has the main screen open the auth page, whose form logs in
        menu.performIdentifierAction(2, 0)
        val account = open(main, InAppWebViewActivity::class.java).findViewById<WebView>(R.id.inapp_webView)
        assertTrue(FromStart.waitFor { shadowOf(account).lastLoadedUrl != null })
        FromStart.navigate(account, "MPS.showAuthView://")
        val auth = open(main, AuthActivity::class.java)
        val web = auth.findViewById<WebView>(R.id.webView)
        val login = URL(shadowOf(web).lastLoadedUrl.substringBefore("?") + "/login?username=abo1001&password=sonne123").openConnection() as HttpURLConnection
        login.instanceFollowRedirects = false
        FromStart.navigate(web, login.getHeaderField("Location"))
        assertTrue(loggedIn(auth))
        shadowOf(main).receiveResult(auth.intent, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        assertTrue(FromStart.waitFor { menu.findItem(R.id.drawer_logout).isVisible && "Anna Abonnentin" in header.text.toString() })
        menu.performIdentifierAction(R.id.drawer_logout, 0)
        assertTrue(FromStart.waitFor { !menu.findItem(R.id.drawer_logout).isVisible })
        assertFalse(header.text.toString(), "Anna Abonnentin" in header.text.toString())
        val device = URL(AppConfig(main).backendUrl + "/device/rest/api/device").openConnection() as HttpURLConnection
        device.setRequestProperty("Authorization", "Bearer " + AppPreferences(main).getDeviceId())
        assertTrue(device.inputStream.bufferedReader().readText().contains("\"aboLoggedIn\":false"))

        menu.performIdentifierAction(R.id.drawer_abocode, 0)
        val screen = open(main, AboCodeActivity::class.java)
        type(screen, R.id.abocode, "ALT-TB")
        click(screen, R.id.abocode_next)
        assertTrue(FromStart.waitFor { said(screen) == screen.getString(R.string.dialog_voucher_error_expired) })
        assertFalse(screen.isFinishing)
        type(screen, R.id.abocode, "WOCHE-TB")
        click(screen, R.id.abocode_next)
        assertTrue(FromStart.waitFor { screen.isFinishing })
        // the device's vouchers are listed when the screen opens again
        menu.performIdentifierAction(R.id.drawer_abocode, 0)
        val again = open(main, AboCodeActivity::class.java)
        assertTrue(FromStart.waitFor { shown(again, "WOCHE-TB") })

        menu.performIdentifierAction(R.id.drawer_settings, 0)
        val settings = open(main, PreferenceActivity::class.java)
        // developer mode on in the settings: back on the main screen, the drawer offers the device info
        assertFalse(menu.findItem(R.id.drawer_debuginfo).isVisible)
        views(settings.window.decorView).first { it is TextView && it.isShown && it.text.toString() == settings.getString(R.string.settings_developer_mode) }.performClick()
        settings.finish()
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        assertTrue(FromStart.waitFor { menu.findItem(R.id.drawer_debuginfo).isVisible })
        // the device info names the app's version
        menu.performIdentifierAction(R.id.drawer_debuginfo, 0)
        assertTrue(FromStart.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.window?.decorView?.let { "Version: 8.1.7.0 - Versionscode: 8101" in FromStart.texts(it) } == true })
    }

    /** Regions, from the dashboard's toolbar menu; a chip of a folded group sends the region to the backend. */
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
