/*
 * Abstract checked exception with no members that serves as a common base, letting callers catch
 * all of its subtypes through one type.
 */
package at.apa.pdfwlclient.exceptions;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public abstract class ServerException extends Exception {
}
