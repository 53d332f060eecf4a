/*
 * Static setters that each write one given object into one field of an AuthActivity, so code
 * outside the activity can supply its AppConfig, web view client, BillingManager, UrlHelper and
 * StatsManager. None of them checks its argument: a null is stored as null, and each call replaces
 * the field's previous value.
 */
package app.auth;

import app.prefs.AppConfig;

import app.stats.wrapper.StatsManager;

import app.support.UrlHelper;

import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity;

import billing.BillingManager;

public abstract class AuthFieldSetters {

    public static void setWebClient(final AuthActivity activity, final AppConfig prefs) {
        activity.assetsHelper = prefs;
    }

    public static void setLoginHandler(final AuthActivity activity, final WebAuthViewClient client) {
        activity.mAuthDialogWebViewClient = client;
    }

    public static void setSessionStore(final AuthActivity activity, final BillingManager store) {
        activity.mBillingManager = store;
    }

    public static void setTokenHolder(final AuthActivity activity, final UrlHelper helper) {
        activity.mUrlHelper = helper;
    }

    public static void setCookieManager(final AuthActivity activity, final StatsManager manager) {
        activity.statsManager = manager;
    }
}
