// Stand-in for Google Play Billing (com.android.billingclient:billing-ktx 7.x; no Play Store here): the
// members BillingManager calls. It answers unpaid: no purchases and no product details (only a test may put
// some into BillingClient.testPurchases / testProductDetails), and the purchase flow ends unpurchased
// (or as already owned, for a product a test has put in as bought).
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class Purchase internal constructor(
    val products: List<String>,
    val purchaseState: Int,
    val purchaseToken: String,
    val orderId: String?,
    val packageName: String,
    internal val productType: String,
) {
    var isAcknowledged = false
        internal set

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class ProductDetails internal constructor(
    val productId: String,
    val productType: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) {
    class SubscriptionOfferDetails(val offerToken: String)
}

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)
class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)
class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

class PendingPurchasesParams private constructor() {
    class Builder {
        fun enableOneTimeProducts() = this
        fun build() = PendingPurchasesParams()
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder {
            private var id = ""
            private var type = ""
            fun setProductId(productId: String) = apply { id = productId }
            fun setProductType(productType: String) = apply { type = productType }
            /**
             * An unset id or type builds here with empty strings; Play Billing's Product builder
             * throws when either is missing.
             */
            fun build() = Product(id, type)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var list = emptyList<Product>()
        fun setProductList(productList: List<Product>) = apply { list = productList }
        /**
         * An empty product list is accepted here, whereas Play Billing's builder rejects it.
         */
        fun build() = QueryProductDetailsParams(list)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder {
        private var type = ""
        fun setProductType(productType: String) = apply { type = productType }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

/** Purchase token parameters of consumePurchase (ConsumeParams) and acknowledgePurchase (AcknowledgePurchaseParams). */
open class TokenParams internal constructor(val purchaseToken: String)

class ConsumeParams private constructor(token: String) : TokenParams(token) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        /**
         * A missing token builds here as an empty string; Play Billing's ConsumeParams and
         * AcknowledgePurchaseParams builders throw when no token was set.
         */
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(token: String) : TokenParams(token) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails?, val offerToken: String?) {
        class Builder {
            private var details: ProductDetails? = null
            private var token: String? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { details = productDetails }
            fun setOfferToken(offerToken: String) = apply { token = offerToken }
            fun build() = ProductDetailsParams(details, token)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var list = emptyList<ProductDetailsParams>()
        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>) = apply { list = productDetailsParamsList }
        fun build() = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases(params: PendingPurchasesParams) = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Only the listener is checked; Play Billing 7's build also throws unless
         * enablePendingPurchases was called, while this stub ignores that call and its params.
         */
        fun build() = BillingClient(checkNotNull(listener) { "Please provide a valid listener for purchases updates." })
    }

    var isReady = false
        private set

    /** Connects at once: the setup finishes OK on the main thread. */
    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        main { listener.onBillingSetupFinished(ok) }
    }

    fun endConnection() {
        isReady = false
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val result = productDetails(params)
        main { listener.onProductDetailsResponse(result.billingResult, result.productDetailsList.orEmpty()) }
    }

    /**
     * No Play Store to buy in: the flow ends at once with no purchase, BILLING_UNAVAILABLE, or ITEM_ALREADY_OWNED
     * when the user already owns the product (a purchase a test has put in).
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val owned = params.productDetailsParamsList.any { p -> testPurchases.any { p.productDetails?.productId in it.products } }
        val result = if (owned) BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "already owned")
            else BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Google Play Billing is not available here")
        main { listener.onPurchasesUpdated(result, null) }
        return result
    }

    internal fun productDetails(params: QueryProductDetailsParams): ProductDetailsResult {
        if (!isReady) return ProductDetailsResult(disconnected, null)
        return ProductDetailsResult(ok, testProductDetails.filter { d ->
            params.productList.any { it.productId == d.productId && it.productType == d.productType }
        })
    }

    internal fun purchases(params: QueryPurchasesParams): PurchasesResult =
        if (!isReady) PurchasesResult(disconnected, emptyList())
        else PurchasesResult(ok, testPurchases.filter { it.productType == params.productType })

    /** Consuming or acknowledging changes a purchase the test has put in: consumed ones are gone. */
    internal fun settle(params: TokenParams, consume: Boolean): BillingResult {
        if (!isReady) return disconnected
        val i = testPurchases.indexOfFirst { it.purchaseToken == params.purchaseToken }
        if (i < 0) return BillingResult(BillingResponseCode.ITEM_NOT_OWNED)
        if (consume) testPurchases.removeAt(i) else testPurchases[i].isAcknowledged = true
        return ok
    }

    private fun main(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    companion object {
        private val ok = BillingResult(BillingResponseCode.OK)
        private val disconnected = BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected")

        /** Purchases owned by the user: none, unless a test adds some. */
        @VisibleForTesting internal val testPurchases = mutableListOf<Purchase>()

        /** The products the store offers: none, unless a test adds some. */
        @VisibleForTesting internal val testProductDetails = mutableListOf<ProductDetails>()

        @JvmStatic fun newBuilder(context: Context) = Builder(context)
    }
}

/**
 * Answers at once from testPurchases without suspending, where Play Billing queries the Play Store
 * service.
 */
suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult = purchases(params)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult = productDetails(params)

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    ConsumeResult(settle(params, true), params.purchaseToken)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult = settle(params, false)
