/*
 * Timber extensions that tag each log call with the caller's class and line. The JvmName puts
 * these functions in class TimberUtil, whose stack frames callerTag skips to find the caller.
 */
@file:JvmName("TimberUtil")

package app.support

import timber.log.Timber

fun Timber.Forest.logDebug(message: String, vararg args: Any?) {
    tag(callerTag()).d(message, *args)
}

fun Timber.Forest.logVerbose(message: String, vararg args: Any?) {
    tag(callerTag()).v(message, *args)
}

fun Timber.Forest.logError(throwable: Throwable, message: String, vararg args: Any?) {
    tag(callerTag()).e(throwable, message, *args)
}

fun Timber.Forest.logInfo(message: String, vararg args: Any?) {
    tag(callerTag()).i(message, *args)
}

fun Timber.Forest.logWarning(message: String, vararg args: Any?) {
    tag(callerTag()).w(message, *args)
}

fun Timber.Forest.logAssert(message: String, vararg args: Any?) {
    tag(callerTag()).wtf(message, *args)
}

fun Timber.Forest.logWtf(throwable: Throwable, message: String, vararg args: Any?) {
    tag(callerTag()).wtf(throwable, message, *args)
}

// Tag built from the first stack frame whose class is not TimberUtil
fun callerTag(): String {
    val elements = Exception().stackTrace
    return "[private] " + (elements.firstOrNull {
        !it.className.contains("TimberUtil")
    }?.let {
        "${it.className.substringAfterLast('.')}:${it.lineNumber}"
    } ?: "")
}
