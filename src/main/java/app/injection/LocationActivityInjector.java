/*
 * Static setters that put an AppConfig into a LocationActivity's public assetsHelper field and an
 * AppPreferences into its preferencesHelper field. Each is a plain assignment that replaces any
 * earlier value.
 */
package app.injection;

import app.prefs.AppConfig;
import app.prefs.AppPreferences;

import at.apa.pdfwlclient.ui.LocationActivity;

public abstract class LocationActivityInjector {

    public static void setLocationProvider(LocationActivity providerProvider, AppConfig provider) {
        providerProvider.assetsHelper = provider;
    }

    public static void setLocationManager(LocationActivity managerProvider, AppPreferences manager) {
        managerProvider.preferencesHelper = manager;
    }
}
