/*
 * Returns the Settings produced by the provide method of the PreferencesProvider.Default
 * singleton.
 */
package app.settings;

import app.options.Settings;

public abstract class SecondaryConfig {

    public static final Settings getPreferences() {
        return PreferencesProvider.Default.INSTANCE.provide();
    }
}
