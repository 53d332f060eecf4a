/*
 * Helpers for reading the current coroutine's name, running a block periodically on the default
 * dispatcher, and running a block under an optional coroutine name.
 */
package app.support

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

suspend fun currentCoroutineName(): String = coroutineContext[CoroutineName]?.name ?: "undefined"

fun launchPeriodic(initialDelay: Long, period: Long, block: suspend () -> Unit): Job =
    CoroutineScope(Dispatchers.Default).launch {
        delay(initialDelay)
        while (isActive) {
            block()
            delay(period)
        }
    }

suspend fun <R> withNamedContext(name: String?, block: suspend CoroutineScope.() -> R): R {
    // With a null name the current context is passed unchanged, so the block runs as it would
    // without this wrapper.
    val namedContext = name?.let { CoroutineName(name) } ?: coroutineContext
    return withContext(namedContext) {
        coroutineScope(block)
    }
}
