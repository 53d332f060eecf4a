package app.coroutines;

import bb.p;

import na.i0;
import na.t;
import na.u_2;

import sa.Continuation;

import ta.b_2;

import yb.h;

public abstract class CoroutineStartKt {

	/**
	 * Hands the failure to completion first, then rethrows it unchecked to the caller; the throw
	 * statement never completes because sneakyThrow always throws.
	 */
	private static final void resumeWithFailure(Continuation continuation, Throwable exception) {
		t.a_2 companion = t.h;
		continuation.resumeWith(t.b(u_2.a(exception)));
		throw CoroutineStartKt.<RuntimeException>sneakyThrow(exception);
	}

	/**
	 * Any failure while creating or starting the continuation goes to completion and is also
	 * rethrown.
	 */
	public static final void startCoroutine(p block, Object receiver, Continuation completion) {
		try {
			Continuation continuation = b_2.a(block, receiver, completion);
			continuation = b_2.c(continuation);
			t.a_2 companion = t.h;
			h.b(continuation, t.b(i0.a));
		} catch (Throwable exception) {
			resumeWithFailure(completion, exception);
		}

	}

	public static final void startIntercepted(Continuation continuation,
											  Continuation completion) {
		try {
			Continuation intercepted = b_2.c(continuation);
			t.a_2 companion = t.h;
			h.b(intercepted, t.b(i0.a));
		} catch (Throwable exception) {
			resumeWithFailure(completion, exception);
		}

	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
