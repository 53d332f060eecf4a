package app.logging

abstract class Logger(private var level: LogLevel) {

    /**
     * Logs the provided message using the specified log level.
     */
    abstract fun log(level: LogLevel, msg: String)

    private fun isLoggable(lvl: LogLevel): Boolean {
        // Passes messages at or above the configured level, relying on LogLevel's ordering.
        return level <= lvl
    }

    private fun logIfEnabled(lvl: LogLevel, msg: String) {
        if (isLoggable(lvl)) {
            log(lvl, msg)
        }
    }

    /**
     * Logs the provided message only if the debug log level is enabled.
     */
    fun debug(msg: String) {
        logIfEnabled(LogLevel.DEBUG, msg)
    }

    /**
     * Logs the provided message only if the error log level is enabled.
     */
    fun error(msg: String) {
        logIfEnabled(LogLevel.ERROR, msg)
    }

    /**
     * Logs the provided message only if the info log level is enabled.
     */
    fun info(msg: String) {
        logIfEnabled(LogLevel.INFO, msg)
    }

    /**
     * Returns true if a log message with a log level "lvl" would be logged, false otherwise.
     */
    fun isEnabled(lvl: LogLevel): Boolean {
        return level <= lvl
    }

    /**
     * Logs the message built by [msg] only if a log message with a log level "lvl" would be logged.
     * [msg] is only invoked in that case.
     */
    fun logLazy(lvl: LogLevel, msg: () -> String) {
        if (isEnabled(lvl)) {
            // msg() is built only after the level check passes, so a disabled level never pays for
            // building the string.
            logIfEnabled(lvl, msg())
        }
    }

}
