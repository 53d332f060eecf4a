package app.data

import kotlinx.coroutines.CoroutineScope

// Runs the wrapped suspend block and hands back its result; the scope itself is not used.
internal class SuspendBlockRunner(
    private val block: suspend () -> Any?,
) {
    /**
     * Returns whatever the block returns, null included; its exceptions reach the caller.
     */
    suspend operator fun invoke(scope: CoroutineScope): Any? = block()
}
