package product

/** A product of the paywall that Google Play knows; [type] is a BillingClient.ProductType, [description] the backend's text. */
data class PaymentProduct(
    val productId: String,
    val type: String,
    val description: String?,
    val mutationName: String?,
    val issueDate: String?
)
