/*
 * Concrete checked exception under ServerException with no extra state, so any handler that
 * catches ServerException also catches it.
 */
package at.apa.pdfwlclient.exceptions;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class ResourceNotFoundException extends ServerException {
}
