/*
 * Returns the Settings produced by the provide method of the SettingsProvider.Default singleton.
 */
package app.settings;

import app.options.Settings;

public abstract class PrimaryConfig {

    public static final Settings getSettings() {
        return SettingsProvider.Default.INSTANCE.provide();
    }
}
