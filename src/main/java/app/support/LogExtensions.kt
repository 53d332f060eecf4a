package app.support

import td.a_2

/**
 * Each wrapper adds the callerTag() tag, then forwards the message and args unchanged.
 */
fun a_2.b_2.logDebug(message: String, vararg args: Any?) {
    t(callerTag()).a(message, *args)
}

fun a_2.b_2.logVerbose(message: String, vararg args: Any?) {
    t(callerTag()).c(message, *args)
}

fun a_2.b_2.logError(throwable: Throwable, message: String, vararg args: Any?) {
    t(callerTag()).e(throwable, message, *args)
}

fun a_2.b_2.logInfo(message: String, vararg args: Any?) {
    t(callerTag()).j(message, *args)
}

fun a_2.b_2.logWarning(message: String, vararg args: Any?) {
    t(callerTag()).o(message, *args)
}

fun a_2.b_2.logAssert(message: String, vararg args: Any?) {
    t(callerTag()).p(message, *args)
}

fun a_2.b_2.logWtf(throwable: Throwable, message: String, vararg args: Any?) {
    t(callerTag()).q(throwable, message, *args)
}

// Tag built from the first stack frame whose class is not TimberUtil
fun callerTag(): String {
    val elements = Exception().stackTrace
    // The tag is "[private] " plus the simple class name and line, e.g. "[private] Foo:42". When
    // no frame qualifies, only the prefix remains.
    return "[private] " + (elements.firstOrNull {
        !it.className.contains("TimberUtil")
    }?.let {
        "${it.className.substringAfterLast('.')}:${it.lineNumber}"
    } ?: "")
}
