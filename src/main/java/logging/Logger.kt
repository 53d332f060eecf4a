package logging

import timber.log.Timber

/** The code's logging facade: every call goes to Timber. */
object Logger {
    fun warning(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
}
