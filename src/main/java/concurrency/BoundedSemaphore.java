/*
 * Semaphore2 implementation that passes pool size and already-acquired permits straight to
 * SemaphoreBase.
 */
package concurrency;

final class BoundedSemaphore extends SemaphoreBase implements Semaphore2 {

    public BoundedSemaphore(int poolSize, int acquiredPermits) {
        super(poolSize, acquiredPermits);
    }
}
