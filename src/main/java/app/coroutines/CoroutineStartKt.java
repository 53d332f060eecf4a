/*
 * Starts coroutines on their dispatcher and sends start-up failures to the completion
 * continuation. startCoroutine first builds a coroutine from a two-argument block and its
 * receiver, while startIntercepted takes a continuation that already exists. Both then intercept
 * the continuation and resume it with Unit in a cancellable way. If any step throws,
 * resumeWithFailure hands the exception to completion as a failed Result and then rethrows it
 * unchecked.
 */
package app.coroutines;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStartKt {

	private static final void resumeWithFailure(Continuation continuation, Throwable exception) {
		Result.Companion companion = Result.Companion;
		continuation.resumeWith(ResultKt.createFailure(exception));
		// sneakyThrow never returns normally; the outer throw only lets the compiler treat the
		// method as ending here.
		throw CoroutineStartKt.<RuntimeException>sneakyThrow(exception);
	}

	public static final void startCoroutine(Function2 block, Object receiver, Continuation completion) {
		try {
			Continuation continuation = IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
			continuation = IntrinsicsKt.intercepted(continuation);
			Result.Companion companion = Result.Companion;
			DispatchedContinuationKt.resumeCancellableWith(continuation, Unit.INSTANCE);
		} catch (Throwable exception) {
			resumeWithFailure(completion, exception);
		}

	}

	public static final void startIntercepted(Continuation continuation,
											  Continuation completion) {
		try {
			Continuation intercepted = IntrinsicsKt.intercepted(continuation);
			Result.Companion companion = Result.Companion;
			DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE);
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
