/*
 * Implementers must handle the result, cancel, error, page-finished and purchase-start events.
 * onAuthInfo has an empty default, so overriding it is optional.
 */
package app.auth;

/**
 * Callbacks for the authentication web flow.
 */
public interface AuthWebCallback {

    default void onAuthInfo(String deviceId, String appName, String platform, boolean isFree) {
    }

    void onResult(String issueId, String message);

    void onCancel();

    void onError(String message);

    void onPageFinished();

    void startPurchase(String issueId, String newsItemId, String productId, boolean isSubscription);
}
