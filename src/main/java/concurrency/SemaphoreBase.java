/*
 * Wraps a kotlinx.coroutines Semaphore, created with the given total and pre-acquired permits, and
 * forwards each call to it.
 */
package concurrency;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.sync.Semaphore;
import kotlinx.coroutines.sync.SemaphoreKt;

/** kotlinx.coroutines' semaphore under Semaphore2's method names. */
abstract class SemaphoreBase {

    private final Semaphore semaphore;

    SemaphoreBase(int permits, int acquiredPermits) {
        semaphore = SemaphoreKt.Semaphore(permits, acquiredPermits);
    }

    public int availablePermits() {
        return semaphore.getAvailablePermits();
    }

    /**
     * The Java view of a suspend function: it returns the result or the suspension marker.
     */
    public Object acquire(Continuation continuation) {
        return semaphore.acquire(continuation);
    }

    public void release() {
        semaphore.release();
    }
}
