/*
 * Static pass-throughs to LogMapper. wrapEntry combines a SettingsProvider and a LogEntry into
 * SettingsData, while unwrapEntry maps SettingsData and a LogEntry to a SettingsProvider.
 */
package app.settings;

public abstract class LogBridge {

    public static final SettingsData wrapEntry(SettingsProvider settingsProvider, LogEntry entry) {
        return LogMapper.wrap(settingsProvider, entry);
    }

    public static final SettingsProvider unwrapEntry(SettingsData settingsData, LogEntry entry) {
        return LogMapper.unwrap(settingsData, entry);
    }
}
