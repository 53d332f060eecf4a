/*
 * Connects a Play Billing client as soon as it is built, retries the connection with a growing
 * delay after a failed setup or a disconnect, and reprocesses owned in-app and subscription
 * purchases after each successful setup. A purchase starts with launchPurchaseFlow, which stores
 * the callback, account, profile and product type, queries product details and opens the billing
 * flow. The outcome arrives in onPurchasesUpdated, which passes purchases to processPurchases.
 * There, purchased in-app items are consumed and subscriptions acknowledged, then products are
 * verified with the backend through DataManager and the stored callback is told of success or
 * error. Those stored fields are shared mutable state read by the later callbacks, so their values
 * only apply to updates that arrive after launchPurchaseFlow has set them.
 */
package billing

import app.support.activitySnackbarRes
import app.support.logAssert
import app.support.logDebug
import app.support.logError
import app.support.logVerbose
import app.support.showWithOk
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.data.DataManager
import app.prefs.ClientSettingsHelper
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperProduct
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.NewsIapSubscription
import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.whitelabel.R
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.google.common.collect.ImmutableList
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger

/**
 * BillingManager handles the communication with the Google Play Billing Library.
 *
 * Purchases are refreshed when BillingClientStateListener.onBillingSetupFinished reports success.
 * Purchase processing from onBillingSetupFinished and onPurchasesUpdated is launched on the main dispatcher.
 */
class BillingManager(
  private val context: Context,
  private val dataManager: DataManager,
  private val statsManager: StatsManager,
  private val clientSettingsHelper: ClientSettingsHelper
) : PurchasesUpdatedListener, BillingClientStateListener {

  /**
   * Built with this instance as the purchases listener, so every purchase update lands in
   * onPurchasesUpdated. Pending one-time products are enabled, which is why processPurchases can
   * see the PENDING state.
   */
  private val billingClient: BillingClient = BillingClient.newBuilder(context)
    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
    .setListener(this)
    .build()
  /**
   * Delay for the next reconnect attempt. scheduleReconnect uses the current value and then
   * doubles it, up to a 15-minute cap, and a successful setup resets it to one second.
   */
  private var retryDelayMs = 1000L // 1 second
  /**
   * Held weakly, and every use goes through get(). A cleared or collected callback therefore means
   * that no success or error is reported, not a crash.
   */
  private var billingCallbackRef: WeakReference<BillingCallbacks>? = null

  /**
   * accountId: accountId of the logged-in user
   * profileId: if affected profile by iap purchase
   */
  private var accountId: String? = null
  /**
   * Both values are overwritten by each launchPurchaseFlow and read later by sendReceiptToBackend
   * and onSuccess. They stay null for purchases reprocessed after setup before any launch.
   */
  private var profileId: String? = null

  /**
   * Product type of the most recent launchPurchaseFlow, handed by onPurchasesUpdated to
   * processPurchases. It stays empty until the first launch, and in that case processPurchases
   * matches neither follow-up branch, so purchased items are neither consumed nor acknowledged.
   */
  private var productType = ""

  init {
    // The outcome of this first attempt arrives in onBillingSetupFinished, which either refreshes
    // purchases or schedules a retry.
    connectToBillingService()
  }

  fun launchPurchaseFlow(
    billingCallback: BillingCallbacks,
    activity: Activity,
    isSubscription: Boolean,
    productId: String,
    accountId: String?,
    profileId: String?
  ) {
    // Stored before the asynchronous query so that the later callbacks see this purchase's
    // listener, account and profile.
    billingCallbackRef = WeakReference(billingCallback)
    this.accountId = accountId
    this.profileId = profileId

    // Kept because onPurchasesUpdated receives no product type of its own and must decide between
    // consume and acknowledge.
    productType = if (isSubscription) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP

    val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
      .setProductList(
        ImmutableList.of(
          QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(productType)
            .build()
        )
      )
      .build()

    // Details arrive asynchronously. The flow is opened in onProductDetailsResponse with the same
    // activity, so the activity must still be usable when the callback runs.
    billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
      onProductDetailsResponse(isSubscription, activity, billingResult, productDetailsList)
    }
  }

  private fun onProductDetailsResponse(
    isSubscription: Boolean,
    activity: Activity,
    billingResult: BillingResult,
    productDetailsList: List<ProductDetails>
  ) {
    // Only the first product returned is used. Subscriptions need an offer token, taken from the
    // first offer of that product, and without one nothing is launched and only an assert is
    // logged.
    Logger.debug("Billing -> onProductDetailsResponse ${getResponseCodeName(billingResult.responseCode)}, productDetailsList: $productDetailsList")

    productDetailsList.let {
      if (it.isNotEmpty()) {
        Logger.logDebug("Billing-> onProductDetailsResponse (isSubscription=$isSubscription): ${it[0]}")
        if (isSubscription) {

          val offerToken = it[0].subscriptionOfferDetails?.get(0)?.offerToken
          if (offerToken == null)
            Logger.logAssert("Billing-> launchBillingFlow offerToken is empty.")
          else {
            val productDetailsParamsList = listOf(
              BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(it[0])
                .setOfferToken(offerToken)
                .build()
            )
            val billingFlowParams = BillingFlowParams.newBuilder()
              .setProductDetailsParamsList(productDetailsParamsList)
              .build()

            // This result only says whether the flow could start. The purchase outcome arrives
            // later through onPurchasesUpdated.
            val responseCode = billingClient.launchBillingFlow(activity, billingFlowParams)
            Logger.debug("Billing -> onProductDetailsResponse result ${getResponseCodeName(responseCode.responseCode)}")

          }
        } else {
          // One-time products need no offer token, so only the product details are set.
          val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
              .setProductDetails(it[0])
              .build()
          )
          val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

          val responseCode = billingClient.launchBillingFlow(activity, billingFlowParams)
          Logger.debug("Billing -> onProductDetailsResponse result ${getResponseCodeName(responseCode.responseCode)}")


        }
      } else {
        Logger.debug("Billing -> No product found from query")
        // An empty result shows a snackbar only when the service is disconnected or unavailable.
        // Every other code with no products is just logged.
        when (billingResult.responseCode) {
          BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
          BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
            activity.activitySnackbarRes(R.string.error_billing_serviceunavailable).show()
          }
          else -> {}
        }
      }
    }
  }

  // Work with Google Servers
  private suspend fun processPurchases(purchasesList: List<Purchase>, productType: String) {
    // The state check runs once per product ID in a purchase, so a purchase holding two products
    // logs two stats events and is added to newBillingRequests twice.
    Logger.debug("Billing -> processPurchases called for productType $productType")
    // Any type other than INAPP, including the empty initial productType, is labelled Subscription
    // for stats.
    val productTypeForStats = if (productType == BillingClient.ProductType.INAPP) "Single" else "Subscription"


    val newBillingRequests = mutableListOf<Purchase>()

    Logger.logDebug("Billing -> processPurchases newBatch content $purchasesList")

    purchasesList.forEach { purchase ->
      purchase.products.forEach { productId ->
        // Check all states, especially pending at this stage
        when (purchase.purchaseState) {
          Purchase.PurchaseState.PURCHASED -> {
            // Stats are logged here, before consume or acknowledge, so they are recorded even if
            // that later step fails.
            statsManager.logStatsWrapper(StatsWrapperProduct(StatsEvent.InAppPurchase, productTypeForStats, productId))
            newBillingRequests.add(purchase)
          }
          // Pending purchases only show a toast and are not collected. They are handled once a
          // later update or refresh reports them as PURCHASED.
          Purchase.PurchaseState.PENDING -> {
            Logger.debug("Billing -> Received a pending purchase of Product $productId")
            showToast(context.getString(R.string.billing_pending_purchase))
          }
          else -> {
            Logger.debug("Billing -> Received a purchase with ${purchase.purchaseState} of Product: $productId")
          }
        }
      }
    }

    if (newBillingRequests.isNotEmpty()) {
      // Only the two known types lead on: in-app items are consumed, and subscriptions are
      // acknowledged. Any other type string, such as the empty initial value, does nothing with
      // the collected purchases.
      when (productType) {
        BillingClient.ProductType.INAPP -> consumePurchases(newBillingRequests)
        BillingClient.ProductType.SUBS -> acknowledgeNonConsumablePurchases(newBillingRequests)
      }
    }
  }

  /**
   * This is a suspending function which returns when all updates to purchases
   * have been processed.
   *
   * This update is done sequentially, one product type at a time.
   */
  private suspend fun refreshPurchases() {
    Logger.debug("Billing -> Refreshing purchases.")

    // Query the in-app purchases
    val purchasesResult = queryInAppPurchases()
    // A failed in-app query is only logged; the subscription query below still runs, so one type
    // failing does not block the other.
    when (purchasesResult.billingResult.responseCode) {
      BillingClient.BillingResponseCode.OK -> {
        Logger.debug("Billing -> queryPurchasesAsync INAPP results: ${purchasesResult.purchasesList}")
        processPurchases(purchasesResult.purchasesList, BillingClient.ProductType.INAPP)
      }
      else -> {
        Logger.error("Billing -> Billing result message: ${purchasesResult.billingResult.debugMessage}")
      }
    }

    // Query the subscription purchases
    val purchasesResultActiveSubscriptions = queryActiveSubscriptions()
    when (purchasesResultActiveSubscriptions.billingResult.responseCode) {
      BillingClient.BillingResponseCode.OK -> {
        Logger.debug("Billing -> queryPurchasesAsync SUBS results: ${purchasesResultActiveSubscriptions.purchasesList}")
        processPurchases(purchasesResultActiveSubscriptions.purchasesList, BillingClient.ProductType.SUBS)

      }
      else -> {
        Logger.error("Billing -> Billing result message: ${purchasesResultActiveSubscriptions.billingResult.debugMessage}")
      }
    }

    Logger.debug("Billing -> Refreshing purchases finished.")
  }

  private fun scheduleReconnect() {
    // The current delay is used for this attempt and the doubled value is stored for the next. The
    // sequence runs 1 s, 2 s, 4 s and on to 512 s; doubling that would give 1024000 ms, so 900000
    // ms is stored, and every later retry waits 15 minutes.
    Handler(Looper.getMainLooper()).postDelayed({
      reconnect()
    }, retryDelayMs)

    retryDelayMs = minOf(retryDelayMs * 2, 15 * 60 * 1000L) // max 15 min
  }

  private fun reconnect() {
    // This instance is the listener again, so the result arrives in onBillingSetupFinished and
    // either refreshes purchases or schedules another retry.
    billingClient.startConnection(this)
  }

  private suspend fun consumePurchases(purchases: List<Purchase>) {
    Logger.debug("Billing -> handleConsumablePurchasesAsync called")
    // Purchases already acknowledged are skipped. After a successful consume, each product in the
    // purchase is sent to the backend for verification. A failed consume is only logged, and
    // nothing is sent or reported to the callback.
    purchases.forEach { purchase ->
      if (!purchase.isAcknowledged) {
        Logger.logDebug("Billing -> handleConsumablePurchasesAsync foreach it is $purchase")
        val consumeParams = ConsumeParams.newBuilder()
          .setPurchaseToken(purchase.purchaseToken)
          .build()
        val consumeResult = billingClient.consumePurchase(consumeParams)
        when (consumeResult.billingResult.responseCode) {
          BillingClient.BillingResponseCode.OK -> {
            Logger.logDebug("Billing -> consumePurchase() -> the issue with the id $accountId and the token ${purchase.purchaseToken} was consumed")
            purchase.products.forEach {
              sendReceiptToBackend(purchase, it)
            }
          }
          else -> {
            Logger.error("Billing -> consumePurchase error ${consumeResult.billingResult.debugMessage}")
          }
        }
      } else {
        // Purchase already acknowledged: nothing to consume
        Logger.debug("Billing -> consumePurchase purchase already acknowledged")
        Logger.logDebug("Billing -> Purchase: $purchase ")
      }
    }
  }

  private suspend fun acknowledgeNonConsumablePurchases(purchases: List<Purchase>) {
    Logger.debug("Billing -> acknowledgeNonConsumablePurchasesAsync called")
    // Only a successful acknowledgement leads on. Product IDs listed as news subscriptions skip
    // backend verification and report success directly, while every other product goes through
    // sendReceiptToBackend. A failed acknowledgement is logged and the callback is not told.
    purchases.forEach { purchase ->
      if (!purchase.isAcknowledged) {

        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
          .setPurchaseToken(purchase.purchaseToken)
          .build()

        val acknowledgePurchaseResult = billingClient.acknowledgePurchase(acknowledgePurchaseParams)
        if (acknowledgePurchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
          purchase.products.forEach { productId ->
            if (isNewsSubscription(productId)) {
              Logger.logDebug("Billing -> acknowledgePurchase() -> do not call sendReceiptToBackend, as this is a 'news'-subscription")
              // Called once per news product in the purchase, so the callback can be notified more
              // than once for a single purchase.
              onSuccess()
            } else {
              Logger.logDebug("Billing -> acknowledgePurchase() -> the issue with the id $accountId and the token ${purchase.purchaseToken} and productId=$productId was acknowledged")
              sendReceiptToBackend(purchase, productId)
            }
          }
        } else {
          Logger.error("Billing -> Error acknowledging purchase")
          Logger.logVerbose("Billing -> products: ${purchase.products}")
        }

      } else {
        // Handle the success of the item already acknowledged: NOOP
        Logger.debug("Billing -> handleConsumablePurchasesAsync purchase already acknowledged")
        Logger.logDebug("Billing -> Purchase $purchase ")
      }
    }
  }

  private fun connectToBillingService(): Boolean {
    Logger.warn("Billing -> connectToPlayBillingService")
    // Returns true when a connection attempt was started and false when the client was already
    // ready. The init block ignores this result.
    if (!billingClient.isReady) {
      billingClient.startConnection(this)
      return true
    }
    return false
  }

  private fun getPaymentString(purchase: Purchase, productId: String): String {
    // Receipt string used by both VerifyPaymentRequest and RestorePaymentsRequest: product ID,
    // order ID, a fixed literal segment, package name and purchase token, joined by slashes in
    // that order.
    val paymentString = "$productId/${purchase.orderId}/orderhash_notusedanymore/${purchase.packageName}/${purchase.purchaseToken}"
    Logger.logDebug("Billing -> getPaymentStringForBackend: $paymentString")
    return paymentString
  }

  private suspend fun getProductDetails(params:QueryProductDetailsParams): RemoteResult<List<ProductDetails>> {
    Logger.debug("Billing -> getProductDetails for productDetailsParams: $params")

    // Suspending form of the details query, so callers get the result inline instead of through a
    // callback.
    val productDetailsResult = billingClient.queryProductDetails(params)

    val productDetailsList = productDetailsResult.productDetailsList
    Logger.debug("Billing -> queryProductDetailsAsync(): $productDetailsList")

    // An OK result with a null list becomes an empty Success. Any other code becomes a Failure
    // that carries the library's debug message.
    return when (productDetailsResult.billingResult.responseCode) {
      BillingClient.BillingResponseCode.OK -> RemoteResult.Success(productDetailsList ?: emptyList())
      else -> RemoteResult.Failure(Exception(productDetailsResult.billingResult.debugMessage))
    }
  }

  // Utility Methods
  private fun getResponseCodeName(code: Int): String = when (code) {
    // Adds the numeric code in brackets for logs. Codes not listed here, such as 12, come back as
    // just the number, giving "12".
    BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT (-3)"
    BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED (-2)"
    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED (-1)"
    BillingClient.BillingResponseCode.OK -> "OK (0)"
    BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED (1)"
    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE (2)"
    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE (3)"
    BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE (4)"
    BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR (5)"
    BillingClient.BillingResponseCode.ERROR -> "ERROR (6)"
    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED (7)"
    BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED (8)"
    else -> code.toString()
  }

  private fun isNewsSubscription(productId: String): Boolean {
    val newsIapSubscriptions: List<NewsIapSubscription>? = clientSettingsHelper.settings.newsIapSubscriptions
    // True only when client settings hold an entry with this ID and type news. A missing list or
    // no match gives false, so the product is treated as a normal subscription.
    return newsIapSubscriptions?.any { it.id == productId && it.type == "news" } == true
  }

  // API Calls
  private suspend fun sendReceiptToBackend(purchase: Purchase, productId: String) {
    val paymentString = getPaymentString(purchase, productId)
    // accountId comes from the last launchPurchaseFlow and may still be null here, for example
    // when purchases are reprocessed after setup before any launch.
    val verifyPaymentRequest = VerifyPaymentRequest(accountId, paymentString,"GOOGLE")
    // Each call verifies one product. A VALID status shows a toast and notifies success. Any other
    // status is passed to onError as the status and message joined by a colon, and a failed
    // request sends a generic subscription error, if the callback still exists.
    when (val verifyPaymentResponse = dataManager.verifyPayment(verifyPaymentRequest)) {
      is RemoteResult.Success -> {
        Logger.logDebug("Billing -> sendReceiptToBackend: verifyPaymentResponse=${verifyPaymentResponse.data}")
        if (verifyPaymentResponse.data.status == "VALID") {
          showToast(context.getString(R.string.billing_purchase_finished))
          onSuccess()
        } else {
          billingCallbackRef?.get()?.onError("${verifyPaymentResponse.data.status}: ${verifyPaymentResponse.data.statusMessage}")
        }
      }
      is RemoteResult.Failure -> {
        Logger.logError(verifyPaymentResponse.error,"Billing -> verifyPaymentResponse=${verifyPaymentResponse.error.message}")
        billingCallbackRef?.get()?.onError(context.getString(R.string.billing_purchase_error_subscription))
      }
    }
  }

  private fun showToast(message: String) {
    // Posted to the main looper so the toast is shown on the UI thread, whichever thread calls
    // showToast.
    Handler(Looper.getMainLooper()).post {
      showToastOnMainThread(message)
    }
  }
  private fun showToastOnMainThread(message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
  }

  private fun onSuccess() {
    // Returns quietly when no callback was set, it was cleared, or it has been collected.
    val callback = billingCallbackRef?.get() ?: return
    Logger.logDebug("Billing -> triggerCallbackOnSuccess")
    when(callback) {
      is BillingCallbacks.Success -> callback.onSuccess()
      is BillingCallbacks.Subscription -> {
        // Subscription success needs an account ID, so with a null accountId this callback is not
        // notified at all.
        accountId?.let { callback.onSuccessSubscription(it, profileId) }
      }
    }
  }

  fun clearCallback() {
    billingCallbackRef = null // Clear the Activity reference
  }

  fun endConnection() {
    // Also drops the callback, so no result reaches the caller after shutdown.
    billingClient.endConnection()
    billingCallbackRef = null
  }

  suspend fun getInAppPurchaseProductDetails(paymentProductIds: List<String>): RemoteResult<List<ProductDetails>> {
    Logger.debug("Billing -> getInAppPurchaseProductDetails(paymentProductIds: $paymentProductIds)")
    // One INAPP entry is built per ID. The query and its mapping to RemoteResult are shared with
    // the subscription variant through getProductDetails.
    val body = paymentProductIds.map {
      QueryProductDetailsParams.Product.newBuilder()
        .setProductId(it)
        .setProductType(BillingClient.ProductType.INAPP)
        .build()
    }
    val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(body).build()
    return getProductDetails(queryProductDetailsParams)
  }

  suspend fun getSubscriptionProductDetails(paymentProductIds: List<String>): RemoteResult<List<ProductDetails>> {
    Logger.debug("Billing -> getSubscriptionProductDetails(paymentProductIds: $paymentProductIds)")

    // Same as the in-app variant but with SUBS, so the returned details include the subscription
    // offers.
    val body = paymentProductIds.map {
      QueryProductDetailsParams.Product.newBuilder()
        .setProductId(it)
        .setProductType(BillingClient.ProductType.SUBS)
        .build()
    }
    val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(body).build()
    return getProductDetails(queryProductDetailsParams)
  }

  private suspend fun queryInAppPurchases(): PurchasesResult =
    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
      .setProductType(BillingClient.ProductType.INAPP)
      .build())

  /**
   * The response code is not checked here. refreshPurchases checks it, while restorePurchases
   * reads only the purchases list.
   */
  suspend fun queryActiveSubscriptions(): PurchasesResult =
    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
      .setProductType(BillingClient.ProductType.SUBS)
      .build())

  fun restorePurchases(activity: Activity) {
    // Runs on the main dispatcher so the snackbars can be shown on the activity directly. Products
    // that are not news subscriptions are collected as payment strings.
    CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
      Logger.debug("Billing -> restoreSubscriptionsToBackend")
      val productIds = mutableListOf<String>()
      val purchasesResult = queryActiveSubscriptions()
      for (purchase in purchasesResult.purchasesList) {
        purchase.products.forEach { productId ->
          if (isNewsSubscription(productId)) {
            Logger.logAssert("Billing -> restoreSubscriptionsToBackend -> do not add productId=$productId to api-request")
          } else {
            Logger.logDebug("Billing -> restoreSubscriptionsToBackend -> add productId=$productId to api-request")
            productIds.add(getPaymentString(purchase, productId))
          }
        }
      }

      // With no eligible subscription, a snackbar reports that there is nothing to restore and no
      // backend request is made.
      if (productIds.isEmpty()) {
        activity.activitySnackbarRes(R.string.error_restoresubscription_nosubscriptions).show()
        return@launch
      }

      // One request carries all payment strings. The confirmation snackbar shows when the response
      // has no entries list, or when none of its entries has status ERROR. An ERROR entry is only
      // logged, and so is a failed request.
      val restorePurchasesRequest = RestorePaymentsRequest(productIds, "GOOGLE")
      when(val restorePurchasesResponse = dataManager.restorePayments(restorePurchasesRequest)) {
        is RemoteResult.Success -> {
          Logger.logDebug("Billing -> restoreSubscriptionsToBackend: ${restorePurchasesResponse.data}")
          restorePurchasesResponse.data.restorePaymentEntries?.let {
            it.firstOrNull { it.status == "ERROR" }?.let {
              Logger.warn("Billing -> error restoreSubscriptionsToBackend ${it.statusMessage}")
            } ?: activity.activitySnackbarRes(R.string.prefs_category_subscription_renew_dialogmessage).showWithOk()
          } ?: activity.activitySnackbarRes(R.string.prefs_category_subscription_renew_dialogmessage).showWithOk()
        }
        is RemoteResult.Failure -> {
          Logger.error(restorePurchasesResponse.error, "Billing -> error restoreSubscriptionsToBackend ${restorePurchasesResponse.error.message}")
        }
      }
    }
  }


  // BillingClientStateListener Overrides
  override fun onBillingSetupFinished(billingResult: BillingResult) {
    val responseCode = billingResult.responseCode
    val debugMessage: String = billingResult.debugMessage
    Logger.debug("Billing -> onBillingSetupFinished: $responseCode $debugMessage")

    // Success resets the backoff to one second and reprocesses both purchase types, so items not
    // yet consumed or acknowledged are handled again. Any other code retries after the current
    // delay.
    if (responseCode == BillingClient.BillingResponseCode.OK) {
      retryDelayMs = 1000L // reset delay to short intervals after successful reconnection
      // Purchases are refreshed on the main dispatcher
      CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
        refreshPurchases()
      }
    } else {
      scheduleReconnect()
    }
  }

  override fun onBillingServiceDisconnected() {
    // Uses the same growing delay as a failed setup.
    scheduleReconnect()
  }

  // Google PurchasesUpdatedListener Overrides
  override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
    Logger.logAssert("Billing -> onPurchasesUpdated ${billingResult.responseCode}")
    // The OK branch uses productType from the last launchPurchaseFlow. A cancel or a developer
    // error is only logged, and every code not handled below shows a generic error toast.
    when (billingResult.responseCode) {
      BillingClient.BillingResponseCode.OK -> {
        if (list != null) {
          CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            processPurchases(list, productType)
          }
        } else {
          Logger.warn("Billing -> onPurchasesUpdated: Null Purchase List Returned from OK response!")
        }
      }
      BillingClient.BillingResponseCode.USER_CANCELED -> { // Handle an error caused by a user cancelling the purchase flow.
        Logger.debug("Billing -> onPurchasesUpdated: User cancelled purchase flow.")
      }
      BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
        Logger.debug("Billing -> Billing result message: ${billingResult.debugMessage}")
        // A full refresh of both types handles the owned item, whatever productType currently
        // holds.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
          refreshPurchases()
        }
      }
      BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
        Logger.debug("Billing -> onPurchasesUpdated DEVELOPER_ERROR: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The product ID must match and the APK you are using must be signed with release keys.")
      }
      else -> {
        showToast(context.getString(R.string.billing_purchase_error))
        Logger.warn("Billing -> Response code: (${getResponseCodeName(billingResult.responseCode)}); debugMessage=${billingResult.debugMessage}")
      }
    }
  }
}
