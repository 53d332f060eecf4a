package purchase

import product.PaymentProduct

/** The paywall as NativeAuthPresenter sees it (NativeAuthFragment). */
interface NativeAuthView {
    fun showPaymentProducts(uiPaymentProducts: List<PaymentProduct>)

    fun showPaymentError(throwable: Throwable)
}
