/*
 * Unchecked exception that keeps both a message and the causing throwable, so callers need not
 * declare it.
 */
package at.apa.pdfwlclient.data.remote;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class OAuth2ApiException extends RuntimeException {

    public OAuth2ApiException(String message, Throwable cause) {
        super(message, cause);
    }

}
