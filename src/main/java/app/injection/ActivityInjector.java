/*
 * Static setters that each assign one collaborator to a public field of a BaseActivity, so the
 * activity's dependencies can be filled in from outside. Nothing is checked for null, and calling
 * a setter again replaces the earlier value.
 */
package app.injection;

import app.data.NativeAuthViewLauncher;
import app.prefs.LoginManager;
import app.support.DateUtil;
import app.support.ViewHelper;

import at.apa.pdfwlclient.ui.BaseActivity;

public abstract class ActivityInjector {

    public static void setNavigator(BaseActivity navigatorProvider, NativeAuthViewLauncher navigator) {
        navigatorProvider.authViewManager = navigator;
    }

    public static void setPreferences(BaseActivity preferencesProvider, DateUtil preferences) {
        preferencesProvider.dateUtil = preferences;
    }

    public static void setSession(BaseActivity sessionProvider, LoginManager session) {
        sessionProvider.loginHelper = session;
    }

    public static void setNetwork(BaseActivity networkProvider, ViewHelper network) {
        networkProvider.viewUtil = network;
    }
}
