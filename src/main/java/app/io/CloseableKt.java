/*
 * Closes a nullable resource; when a prior cause is given, a close failure is added to it as
 * suppressed instead of thrown.
 */
package app.io;

import kotlin.ExceptionsKt;

public abstract class CloseableKt {

	public static final void closeFinally(AutoCloseable closeable, Throwable cause) throws Exception {
		if (closeable != null) {
			if (cause == null) {
				closeable.close();
			} else {
				try {
					closeable.close();
				} catch (Throwable closeException) {
					ExceptionsKt.addSuppressed(cause, closeException);
				}

			}
		}
	}
}
