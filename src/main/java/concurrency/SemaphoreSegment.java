/*
 * One fixed-size block of waiter slots in a kotlinx Segment chain. The slot count comes from
 * SemaphoreConstants.segmentSize for both the array and getNumberOfSlots, so the two agree.
 */
package concurrency;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

final class SemaphoreSegment extends Segment {
    private final AtomicReferenceArray slots = new AtomicReferenceArray(SemaphoreConstants.segmentSize());

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreConstants.segmentSize();
    }

    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        // The cancelled waiter's slot is overwritten with the cancelled marker before
        // onSlotCleaned, so the Segment counts that slot as cleaned toward removing the segment.
        Symbol cont = SemaphoreConstants.cancelled();
        getSlots().set(index, cont);
        onSlotCleaned();
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + ']';
    }

    public final AtomicReferenceArray getSlots() {
        return slots;
    }
}
