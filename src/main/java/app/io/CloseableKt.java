package app.io;

import na.g;

public abstract class CloseableKt {

	/**
	 * A null closeable is ignored. With a cause, a close failure goes to g.a with it instead of
	 * propagating.
	 */
	public static final void closeFinally(AutoCloseable closeable, Throwable cause) {
		if (closeable != null) {
			if (cause == null) {
				androidx.core.content.res.a_2.a(closeable);
			} else {
				try {
					androidx.core.content.res.a_2.a(closeable);
				} catch (Throwable closeException) {
					g.a(cause, closeException);
				}

			}
		}
	}
}
