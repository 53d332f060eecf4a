/*
 * Singleton whose getDefault delegates to SettingsData.Companion.createDefault to obtain default
 * settings.
 */
package app.settings;

public final class DefaultFactory {

    public static final DefaultFactory INSTANCE = new DefaultFactory();

    private DefaultFactory() {}

    public SettingsData getDefault() {
        return SettingsData.Companion.createDefault();
    }
}
