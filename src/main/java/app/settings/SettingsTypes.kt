/*
 * Pairs a settings provider with log entries; LogMapper builds a one-entry pair and reads back its
 * provider.
 */
package app.settings

import app.options.Settings

/** Settings of a provider together with the log entries mapped into them (LogMapper). */
class SettingsData(val provider: SettingsProvider, val entries: List<LogEntry> = emptyList()) {
    companion object {
        /**
         * Uses the shared Default provider with no entries.
         */
        fun createDefault() = SettingsData(SettingsProvider.Default)
    }
}

interface SettingsProvider {
    fun provide(): Settings

    object Default : SettingsProvider {
        private val settings = Settings()
        /**
         * Each Default object returns the same Settings instance on every call.
         */
        override fun provide() = settings
    }
}

interface PreferencesProvider {
    fun provide(): Settings

    object Default : PreferencesProvider {
        private val settings = Settings()
        override fun provide() = settings
    }
}

class LogEntry

object LogMapper {
    @JvmStatic
    fun wrap(provider: SettingsProvider, entry: LogEntry) = SettingsData(provider, listOf(entry))

    @JvmStatic
    fun unwrap(data: SettingsData, entry: LogEntry) = data.provider
}
