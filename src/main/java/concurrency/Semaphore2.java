/*
 * Permit contract: acquire is a suspending call, release gives a permit back, and availablePermits
 * reports the current count.
 */
package concurrency;

import kotlin.coroutines.Continuation;

public interface Semaphore2 {

    public abstract int availablePermits();

    public abstract Object acquire(Continuation continuation);

    public abstract void release();
}
