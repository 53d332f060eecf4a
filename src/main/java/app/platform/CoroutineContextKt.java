package app.platform;

import kotlinx.coroutines.CoroutineExceptionHandler;

import sa.a_2;
import sa.i;

import tb.t2_2;
import tb.y1_2;

public abstract class CoroutineContextKt {

	public static final i createCoroutineContext(y1_2 parent) {
		i coroutineContext = t2_2.a(parent);
		CoroutineExceptionHandler.b_2 key = CoroutineExceptionHandler.a;

		// Every uncaught exception reaching this handler is swallowed.
		final class ExceptionHandlerElement extends a_2 implements CoroutineExceptionHandler {

			public ExceptionHandlerElement(CoroutineExceptionHandler.b_2 key) {
				super(key);
			}

			// Exceptions are deliberately ignored.
			@Override
			public void handleException(i context, Throwable exception) {

			}

		}

		// plus adds the handler under its key, replacing any element already stored under that
		// key.
		return coroutineContext.plus(new ExceptionHandlerElement(key));
	}

	// Uses no parent when bit 0 of the mask is set.
	public static i createCoroutineContext$default(
		y1_2 parent, int mask, Object unused
	) {
		if ((mask & 1) != 0) {
			parent = (y1_2) null;
		}

		return createCoroutineContext(parent);
	}

}
