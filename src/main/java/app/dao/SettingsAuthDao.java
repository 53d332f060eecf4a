/*
 * Declares three suspending updates to authentication settings: endpoint URLs, client id and
 * secret, and OIDC config URL with scopes and grant type.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface SettingsAuthDao extends GenericDao {
    Object updateAuthUrls(String authUrl, String authRefreshUrl, String authLoginUrl, Continuation continuation);

    Object updateClientCredentials(String authClientId, String authClientSecret, Continuation continuation);

    Object updateOidcSettings(String oidcConfigUrl, String scopes, String grantType, Continuation continuation);
}
