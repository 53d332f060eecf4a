/*
 * Builds kotlinx coroutine mutexes and exposes two marker symbols. The symbols are created once in
 * the static initializer, so both getters return the same instances for the life of the class.
 */
package concurrency;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexImpl;

public abstract class MutexFactory {

	private static final Symbol noOwner;
	private static final Symbol alreadyLockedByOwner;

	public static final Mutex createMutex(final boolean locked) {
		return new MutexImpl(locked);
	}

	// Default-argument variant: bit 0 of the mask means "locked" was omitted
	public static Mutex createMutexDefault(boolean locked, int mask, Object marker) {
		// Example: mask 1 yields an unlocked mutex whatever locked holds; mask 0 uses locked as
		// passed.
		return createMutex((mask & 1) != 0 ? false : locked);
	}

	public static final Symbol getNoOwner() {
		return noOwner;
	}

	public static final Symbol getAlreadyLockedByOwner() {
		return alreadyLockedByOwner;
	}

	static {
		noOwner = new Symbol("NO_OWNER");
		alreadyLockedByOwner = new Symbol("ALREADY_LOCKED_BY_OWNER");
	}
}
