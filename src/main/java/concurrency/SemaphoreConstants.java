/*
 * Holds the segment size, read once from a system property, and the marker for cancelled slots.
 */
package concurrency;

import kotlinx.coroutines.internal.Symbol;

/** Constants of SemaphoreSegment, as kotlinx.coroutines sets them. */
final class SemaphoreConstants {

    /**
     * Integer.getInteger returns 16 when the property is unset or not a number.
     */
    private static final int SEGMENT_SIZE = Integer.getInteger("kotlinx.coroutines.semaphore.segmentSize", 16);

    private static final Symbol CANCELLED = new Symbol("CANCELLED");

    static int segmentSize() {
        return SEGMENT_SIZE;
    }

    static Symbol cancelled() {
        return CANCELLED;
    }
}
