/*
 * One suspend call fetches the backend's products and splits the Google entries into subscription
 * ids and other ids. It then asks Play for the details of each group and joins each returned
 * detail with the backend entry of the same id. attach must come first: every view call is
 * null-safe, so with no view attached the results are dropped.
 */
package purchase

import app.data.DataManager
import app.data.getPaymentProductsCoroutine
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import billing.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import product.PaymentProduct
import timber.log.Timber

/**
 * Loads the paywall's products: the backend lists the Google products (of the issue's mutation, or all of them), and
 * Google Play must know them; a product Play does not know cannot be bought and is left out.
 */
class NativeAuthPresenter(
    private val dataManager: DataManager,
    private val billingManager: BillingManager
) : BasePresenter<NativeAuthView>() {

    fun attach(view: NativeAuthView) = attachView(view)

    fun detach() = detachView()

    suspend fun loadPaymentProducts(
        onlyShowSubscriptions: Boolean,
        issueId: String?,
        mutationName: String?,
        mutationShortcut: String?,
        issueDate: String?,
        issueThumbnail: String?
    ) {
        // A null or empty shortcut loads all products. Only this fetch is guarded, so exceptions
        // from the billing calls below reach the caller.
        val infos = try {
            if (mutationShortcut.isNullOrEmpty()) dataManager.apiService.getPaymentProducts()
            else dataManager.getPaymentProductsCoroutine(mutationShortcut)
        } catch (e: Exception) {
            Timber.e(e, "loadPaymentProducts issueId=$issueId")
            view?.showPaymentError(e)
            return
        }
        val google = infos.filter { it.paymentProvider == "GOOGLE" }
        val subs = google.filter { it.type == "SUBSCRIPTION" }.map { it.productId }
        val single = if (onlyShowSubscriptions) emptyList() else google.filter { it.type != "SUBSCRIPTION" }.map { it.productId }
        val details = mutableListOf<ProductDetails>()
        // A result other than Success adds nothing for its group. Example: A is a SUBSCRIPTION and
        // B another type, both GOOGLE, and Play knows only A, so the list holds A alone, with
        // subscriptions ahead of in-app products.
        if (subs.isNotEmpty()) (billingManager.getSubscriptionProductDetails(subs) as? RemoteResult.Success)?.let { details += it.value }
        if (single.isNotEmpty()) (billingManager.getInAppPurchaseProductDetails(single) as? RemoteResult.Success)?.let { details += it.value }
        val products = details.map { d ->
            val single = d.productType != BillingClient.ProductType.SUBS
            // Only non-subscription products carry the mutation name and issue date; a
            // subscription gets null for both.
            PaymentProduct(d.productId, d.productType, google.firstOrNull { it.productId == d.productId }?.description,
                mutationName.takeIf { single }, issueDate.takeIf { single })
        }
        // The view still receives an empty list when Play knows none of the products.
        view?.showPaymentProducts(products)
    }
}
