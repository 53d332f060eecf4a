/*
 * Shows the products a reader can buy for an issue, along with links for terms, privacy,
 * accessibility, imprint, restoring purchases, managing subscriptions, logging in and entering an
 * abo code. onCreateView reads the arguments and attaches the presenter. onViewCreated then puts
 * up the progress dimmer, wires the buttons and starts loading products in a coroutine. The result
 * comes back through showPaymentProducts or showPaymentError, and both of these hide the dimmer
 * again. A product click starts the billing flow with this fragment as its callback. A successful
 * subscription returns result code 3080 with the issue id to the activity and finishes it.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.abocode.AboCodeFragment
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment
import at.apa.pdfwlclient.whitelabel.R
import billing.BillingCallbacks
import billing.BillingManager
import com.android.billingclient.api.BillingClient
import app.data.DataManager
import app.ui.binding.NativeAuthBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs.AppConfig
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import product.PaymentProduct
import purchase.NativeAuthPresenter
import purchase.NativeAuthView
import purchase.PaymentProductAdapter
import app.support.UrlHelper
import app.support.logDebug

/**
 * Implements NativeAuthView, the target the presenter is attached to, and
 * BillingCallbacks.Subscription, the callback that purchaseProduct hands to billingManager.
 */
class NativeAuthFragment : BaseFragment(), NativeAuthView, BillingCallbacks.Subscription {

    @Inject
    lateinit var nativeAuthPresenter: NativeAuthPresenter

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var billingManager: BillingManager

    @Inject
    lateinit var assetHelper: AppConfig

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    @Inject
    lateinit var loginHelper: LoginManager

    /**
     * Non-null only between onCreateView and onDestroyView, so the binding getter throws a
     * NullPointerException if it is used outside that window.
     */
    private var _binding: NativeAuthBinding? = null
    private val binding get() = _binding!!

    /**
     * These fields hold the values read from the arguments in onCreateView; the String fields stay
     * null and the flags stay false when arguments are missing.
     */
    private var clickedIssueId: String? = null
    var mutationName: String? = null
        private set
    var mutationShortcut: String? = null
        private set
    var issueDate: String? = null
        private set
    private var newsItemId: String? = null
    var issueThumbnail: String? = null
        private set
    /**
     * These three abo fields are set to null once their result has been shown in onViewCreated, so
     * openLoginFragment forwards nulls after that point.
     */
    private var aboResultCode: String? = null
    private var customerErrorMessage: String? = null
    private var customerErrorCode: String? = null
    private var onlyShowSubscriptions: Boolean = false
    private var appAuthEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the lateinit fields; any of them read before this throws
        // UninitializedPropertyAccessException.
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = NativeAuthBinding.inflate(inflater, container, false)

        // Missing string keys give null and missing boolean keys give false, the same as the
        // defaults.
        arguments?.let {
            clickedIssueId = it.getString("BUNDLE_ISSUE_ID")
            mutationName = it.getString("BUNDLE_MUTATIONNAME")
            mutationShortcut = it.getString("BUNDLE_MUTATION_SHORTCUT")
            issueDate = it.getString("BUNDLE_ISSUEDATE")
            newsItemId = it.getString("BUNDLE_NEWSITEM_ID")
            issueThumbnail = it.getString("BUNDLE_ISSUETHUMBNAIL")
            aboResultCode = it.getString("BUNDLE_ABO_RESULTCODE")
            customerErrorMessage = it.getString("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            customerErrorCode = it.getString("BUNDLE_ABO_CUSTOMERERRORCODE")
            onlyShowSubscriptions = it.getBoolean("BUNDLE_ONLYSHOWSUBSCRIPTIONS")
            appAuthEnabled = it.getBoolean("BUNDLE_APPAUTHENABLED")
        }
        Logger.d("onCreateView: clickedIssueId=$clickedIssueId, newsItemId=$newsItemId, mutationName=$mutationName, mutationShortcut=$mutationShortcut, date=$issueDate, thumbnail=$issueThumbnail, aboResultCode=$aboResultCode, customerErrorMessage=$customerErrorMessage, customerErrorCode=$customerErrorCode, onlyShowSubscriptions=$onlyShowSubscriptions, appAuthEnabled=$appAuthEnabled")

        // Attaches on every view creation, while detach happens only once, in onDestroy.
        nativeAuthPresenter.attach(this)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAuthPresenter.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets go of the view hierarchy; the binding getter throws from here until the next
        // onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the progress dimmer; finishView hides it once products or an error arrive.
        dismiss()

        binding.buyTerms.setOnClickListener { openAssetUrl(it) }

        binding.buyPrivacy.setOnClickListener { openPrivacyStatement(it) }

        val accessibilityInfoUrl = clientSettingsHelper.settings.accessibilityInfoUrl
        // An empty accessibility URL removes the button entirely instead of leaving one that does
        // nothing.
        if (accessibilityInfoUrl.isNotEmpty()) {
            binding.buyAccessibility.setOnClickListener { openAccessibilityUrl(accessibilityInfoUrl, it) }
            binding.buyAccessibility.visibility = View.VISIBLE
        } else {
            binding.buyAccessibility.visibility = View.GONE
        }

        binding.buyImprint.setOnClickListener { startUrlOpenCoroutine(it) }

        binding.buyRestore.setOnClickListener { restorePurchases(it) }

        binding.buyManage.setOnClickListener { openSubscriptionManagement(it) }

        binding.loginButton.setOnClickListener { openLoginFragment(it) }

        // The login area shows only when the settings allow login, the screen is not limited to
        // subscriptions and no one is logged in. For example, a logged-in user never sees it.
        if (clientSettingsHelper.settings.loginAvailable && !onlyShowSubscriptions && !loginHelper.isLoggedIn) {
            binding.loginLayout.visibility = View.VISIBLE
        } else {
            binding.loginLayout.visibility = View.GONE
        }

        // Runs in the view's lifecycle scope, so the block is cancelled when the view is destroyed
        // before it touches the binding.
        viewLifecycleOwner.lifecycleScope.launch {
            nativeAuthPresenter.loadPaymentProducts(
                onlyShowSubscriptions,
                clickedIssueId,
                mutationName,
                mutationShortcut,
                issueDate,
                issueThumbnail
            )

            // A null features record counts as vouchers disabled, which hides the abo code button.
            val voucherEnabled = dataManager.databaseHelper.getApplicationFeatures()?.isVoucherEnabled ?: false
            if (voucherEnabled) {
                binding.abocodeButton.visibility = View.VISIBLE
                binding.abocodeButton.setOnClickListener {
                    val fragment: BaseFragment = AboCodeFragment.newInstance(clickedIssueId)
                    val ft = requireActivity().supportFragmentManager.beginTransaction()
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    // the abo code screen takes over this fragment's tag
                    ft.replace(R.id.contentContainer, fragment, "AboCodeFragment")
                    ft.addToBackStack("AboCodeFragment")
                    // Allowing state loss lets the commit run even after the activity saved its
                    // state, at the price of the transaction not being restored.
                    ft.commitAllowingStateLoss()
                }
            } else {
                binding.abocodeButton.visibility = View.GONE
            }
        }

        // Shows an abo result passed in the arguments once. Clearing both the fields and the
        // argument keys stops a recreated view from showing it again.
        if (!customerErrorMessage.isNullOrEmpty() || !aboResultCode.isNullOrEmpty()) {
            (requireActivity() as NativeAuthActivity).showAboResult(customerErrorMessage, aboResultCode)
            customerErrorMessage = null
            aboResultCode = null
            customerErrorCode = null
            arguments?.remove("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            arguments?.remove("BUNDLE_ABO_RESULTCODE")
            arguments?.remove("BUNDLE_ABO_CUSTOMERERRORCODE")
        }
    }

    /**
     * The newsItemId parameter shadows the field of the same name. Clearing the billing callback
     * first detaches this fragment from billingManager before the activity finishes.
     */
    override fun onSuccessSubscription(issueId: String, newsItemId: String?) {
        Logger.d("Billing -> triggerIssueOpening: issueId=$issueId, newsItemId=$newsItemId")
        billingManager.clearCallback()
        val resultIntent = Intent()
        resultIntent.putExtra("BUNDLE_ISSUE_ID", issueId)
        resultIntent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        // Code 3080 and the two extras are what the caller reads from this activity's result.
        requireActivity().setResult(3080, resultIntent)
        requireActivity().finish()
    }

    /**
     * On failure both the product list and the dimmer are hidden, leaving only the static links.
     */
    override fun showPaymentError(throwable: Throwable) {
        Logger.e(throwable, "onLoadPaymentProductsFailed()")
        setLoadingVisible(false)
        finishView()
    }

    override fun showPaymentProducts(uiPaymentProducts: List<PaymentProduct>) {
        Logger.logDebug("onLoadPaymentProductsSuccessfully() - uiPaymentProducts: $uiPaymentProducts")

        // An empty list hides the buy area but still drops the dimmer through finishView.
        if (uiPaymentProducts.isEmpty()) {
            setLoadingVisible(false)
        } else {
            val adapter = PaymentProductAdapter(uiPaymentProducts, assetHelper.isShowMutationNameInsteadOfIssueDate)
            with(binding.buyRecyclerview) {
                this.adapter = adapter
                layoutManager = LinearLayoutManager(context)
            }
            adapter.setOnProductClickListener { purchaseProduct(it) }

            // Restore, manage and info matter only for subscriptions. With one in-app product and
            // one SUBS product they show; with in-app products alone they are hidden.
            if (uiPaymentProducts.any { it.type == BillingClient.ProductType.SUBS }) {
                binding.buyRestore.visibility = View.VISIBLE
                binding.buyManage.visibility = View.VISIBLE
                binding.buyInfo.visibility = View.VISIBLE
            } else {
                binding.buyRestore.visibility = View.GONE
                binding.buyManage.visibility = View.GONE
                binding.buyInfo.visibility = View.GONE
            }

            // Despite the method name, true simply makes buyLayout visible so the products can be
            // seen.
            setLoadingVisible(true)
        }
        finishView()
    }

    private fun purchaseProduct(it: PaymentProduct) {
        // The subscription flag comes from the product type, and the issue and news item ids
        // travel with the purchase so onSuccessSubscription can report them.
        billingManager.launchPurchaseFlow(
            this,
            requireActivity(),
            it.type == BillingClient.ProductType.SUBS,
            it.productId,
            clickedIssueId,
            newsItemId
        )
    }

    private fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            binding.buyLayout.visibility = View.VISIBLE
        } else {
            binding.buyLayout.visibility = View.GONE
        }
    }

    override fun onError(errorMessage: String) {
        // Clears the callback so a failed flow stops reporting to this fragment, then shows the
        // message.
        billingManager.clearCallback()
        showToast(errorMessage)
    }

    private fun openAssetUrl(it: View?) {
        // An empty terms URL makes the button do nothing.
        if (assetHelper.urlTermsAndConditions.isNotEmpty()) {
            urlHelper.openInternalUrlInInAppBrowser(requireActivity(), assetHelper.urlTermsAndConditions, isSimpleView = false)
        }
    }

    private fun openPrivacyStatement(it: View?) {
        urlHelper.openExternalUrl(requireActivity(), clientSettingsHelper.settings.privacyStatementUrl)
    }

    private fun openAccessibilityUrl(url: String, it: View?) {
        urlHelper.openExternalUrl(requireActivity(), url)
    }

    private fun startUrlOpenCoroutine(view: View?) {
        // Uses the fragment's lifecycle scope rather than the view's, and fetches the imprint URL
        // inside the coroutine before opening it.
        lifecycleScope.launch { urlHelper.openExternalUrl(requireActivity(), urlHelper.getImprintUrl()) }
    }

    private fun restorePurchases(view: View?) {
        billingManager.restorePurchases(requireActivity())
    }

    private fun openSubscriptionManagement(view: View?) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse("https://play.google.com/store/account/subscriptions")
        // Restricting the intent to the Play Store package makes the link open there instead of in
        // a browser.
        i.setPackage("com.android.vending")
        startActivity(i)
    }

    private fun openLoginFragment(it: View?) {
        // appAuthEnabled chooses which login screen to use; both receive the same ids and abo
        // values.
        val fragment: BaseFragment = if (appAuthEnabled) AppAuthFragment.newInstance(clickedIssueId, newsItemId, aboResultCode, customerErrorMessage, customerErrorCode)
        else LoginFragment.newInstance(clickedIssueId, newsItemId, aboResultCode, customerErrorMessage, customerErrorCode)

        val tag = if (appAuthEnabled) "AppAuthFragment"
        else "LoginFragment"

        val ft = requireActivity().supportFragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        ft.replace(R.id.contentContainer, fragment, tag)
        // The back stack name is always "LoginFragment", even when the tag is "AppAuthFragment".
        ft.addToBackStack("LoginFragment")
        ft.commitAllowingStateLoss()
    }

    override fun dismiss() {
        super.dismiss()
        // VISIBLE here pairs with INVISIBLE in finishView, so each load toggles the dimmer once.
        binding.progressDimmer.visibility = View.VISIBLE
    }

    override fun finishView() {
        super.finishView()
        binding.progressDimmer.visibility = View.INVISIBLE
    }

    companion object {
        /**
         * The keys written here must match the ones onCreateView reads; a renamed key would
         * silently come back as null or false.
         */
        fun newInstance(clickedIssueId: String?, mutationName: String?, mutationShortcut: String?, date: String?, newsItemId: String?, thumbnail: String?, aboResultCode: String?, customerErrorMessage: String?, customerErrorCode: String?, onlyShowSubscriptions: Boolean, appAuthEnabled: Boolean): NativeAuthFragment {
            val fragment = NativeAuthFragment()
            val bundle = Bundle()
            bundle.putString("BUNDLE_ISSUE_ID", clickedIssueId)
            bundle.putString("BUNDLE_MUTATIONNAME", mutationName)
            bundle.putString("BUNDLE_MUTATION_SHORTCUT", mutationShortcut)
            bundle.putString("BUNDLE_ISSUEDATE", date)
            bundle.putString("BUNDLE_NEWSITEM_ID", newsItemId)
            bundle.putString("BUNDLE_ISSUETHUMBNAIL", thumbnail)
            bundle.putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
            bundle.putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", customerErrorMessage)
            bundle.putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
            bundle.putBoolean("BUNDLE_ONLYSHOWSUBSCRIPTIONS", onlyShowSubscriptions)
            bundle.putBoolean("BUNDLE_APPAUTHENABLED", appAuthEnabled)

            fragment.arguments = bundle
            return fragment
        }
    }
}
