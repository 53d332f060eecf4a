package app.auth;

/**
 * Callbacks for the authentication web flow.
 */
public interface AuthWebCallback {

    /**
     * Reports device, app and platform details, and whether access is free.
     */
    void onAuthInfo(String deviceId, String appName, String platform, boolean isFree);

    void onResult(String accessToken, String refreshToken);

    void onCancel();

    void onError(String message);

    void onPageFinished();
}
