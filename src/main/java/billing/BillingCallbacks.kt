package billing

/**
 * What a purchase started through BillingManager reports back: an error text, or (for the callbacks that take it)
 * the verified purchase of a single issue or of a subscription.
 */
interface BillingCallbacks {
    fun onError(errorMessage: String)

    interface Success : BillingCallbacks {
        fun onSuccess()
    }

    interface Subscription : BillingCallbacks {
        fun onSuccessSubscription(accountId: String, profileId: String?)
    }
}
