/*
 * Maps many method names onto Timber's verbose, debug, info, warn, error and wtf calls and keeps
 * no state of its own. What gets written, and where, depends only on the trees planted in Timber,
 * such as TimberFileLoggerTree. Within each group below, every name calls the same Timber method.
 */
package logging

import timber.log.Timber

/** The code's logging facade: every call goes to Timber. */
object Logger {
    /**
     * All four properties return this same object, so Logger.instance.d(...) and Logger.d(...) do
     * the same thing.
     */
    val instance get() = this
    val tree get() = this
    val logger get() = this
    /**
     * Without the JvmName, this getter and the getter of tree would both compile to getTree and
     * clash on the JVM.
     */
    @get:JvmName("getTreeAlias") val Tree get() = this

    /**
     * Timber applies the tag only to the next log call made on this thread.
     */
    fun tag(tag: String): Timber.Tree = Timber.tag(tag)

    fun v(message: String?, vararg args: Any?) = Timber.v(message, *args)
    fun verbose(message: String?, vararg args: Any?) = Timber.v(message, *args)
    fun logVerbose(message: String?, vararg args: Any?) = Timber.v(message, *args)
    fun trace(message: String?, vararg args: Any?) = Timber.v(message, *args)

    fun d(message: String?, vararg args: Any?) = Timber.d(message, *args)
    /**
     * a logs at debug level, like the other names in this group.
     */
    fun a(message: String?, vararg args: Any?) = Timber.d(message, *args)
    fun debug(message: String?, vararg args: Any?) = Timber.d(message, *args)
    fun log(message: String?, vararg args: Any?) = Timber.d(message, *args)
    fun logDebug(message: String?, vararg args: Any?) = Timber.d(message, *args)

    fun i(message: String?, vararg args: Any?) = Timber.i(message, *args)
    fun info(message: String?, vararg args: Any?) = Timber.i(message, *args)
    /**
     * With two plain strings, this overload wins over the vararg one, so info("Net", "up") logs
     * "up" under the tag Net instead of formatting "Net".
     */
    fun info(tag: String, message: String) = Timber.tag(tag).i(message)
    fun logInfo(message: String?, vararg args: Any?) = Timber.i(message, *args)

    fun w(message: String?, vararg args: Any?) = Timber.w(message, *args)
    fun w(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
    fun warn(message: String?, vararg args: Any?) = Timber.w(message, *args)
    fun warn(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
    fun warning(message: String?, vararg args: Any?) = Timber.w(message, *args)
    fun warning(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
    fun warnWithCause(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)

    fun e(message: String?, vararg args: Any?) = Timber.e(message, *args)
    fun e(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    fun e(t: Throwable?) = Timber.e(t)
    fun error(message: String?, vararg args: Any?) = Timber.e(message, *args)
    fun error(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    fun logError(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    fun exception(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    fun errorWithCause(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)

    /**
     * logAssert is the only method here that reaches Timber's wtf level.
     */
    fun logAssert(message: String?, vararg args: Any?) = Timber.wtf(message, *args)
}
