/*
 * Builds a coroutine context from a supervisor job, optionally a child of parent, plus an
 * exception handler that discards every exception it receives. Because the job is a supervisor,
 * one failing child does not cancel its siblings.
 */
package app.platform;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public abstract class CoroutineContextKt {

	public static final CoroutineContext createCoroutineContext(Job parent) {
		CoroutineContext coroutineContext = SupervisorKt.SupervisorJob(parent);
		CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;

		final class ExceptionHandlerElement extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

			public ExceptionHandlerElement(CoroutineExceptionHandler.Key key) {
				super(key);
			}

			// Exceptions are deliberately ignored.
			@Override
			public void handleException(CoroutineContext context, Throwable exception) {

			}

		}

		// plus stores the handler under the CoroutineExceptionHandler key, which is the slot that
		// is looked up when an uncaught exception reaches this context.
		return coroutineContext.plus(new ExceptionHandlerElement(key));
	}

	// Uses no parent when bit 0 of the mask is set.
	public static CoroutineContext createCoroutineContext$default(
		Job parent, int mask, Object unused
	) {
		if ((mask & 1) != 0) {
			parent = (Job) null;
		}

		return createCoroutineContext(parent);
	}

}
