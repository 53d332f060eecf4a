/*
 * One-shot readiness gate: waitForReady blocks until markReady has released the semaphore's single
 * permit.
 */
package at.apa.pdfiumandroid.util;

import java.util.concurrent.Semaphore;

public final class InitLock {
    private final Semaphore semaphore = new Semaphore(0);
    private boolean isInitialized;

    public final void markReady() {
        this.isInitialized = true;
        this.semaphore.release();
    }

    /**
     * Synchronized so that waiters queue and only one takes the permit. Because the flag is set
     * before the release, later calls skip acquire.
     */
    public final synchronized void waitForReady() {
        try {
            if (!this.isInitialized) {
                this.semaphore.acquire();
            }
        } catch (Throwable thrown) {
            // An interruption from acquire is rethrown unchecked.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
