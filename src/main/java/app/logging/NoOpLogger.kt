/*
 * Logger implementation whose log method is empty, so no call produces output.
 */
package app.logging

class NoOpLogger : Logger(LogLevel.NONE) {
    override fun log(level: LogLevel, msg: String) {
        // do nothing
    }
}
