/*
 * Wraps the app bar include that ActivityAccessibilitySettingsBinding binds. It holds an
 * AppBarLayout root with a toolbar, three tab layouts and two snack includes, and each include is
 * bound through its own binding class. Only bind is offered. It resolves children in a fixed order
 * and throws a NullPointerException naming the first id it cannot find, so a returned instance has
 * every field set.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class ToolbarIncludeBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * This is the same object as rootView, since both come from casting the one root passed to bind.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaintenanceSnackBinding maintenanceSnack;

  @NonNull
  public final PlainTextBinding noInternetSnack;

  @NonNull
  public final TabLayout liveContentTabs;

  @NonNull
  public final TabLayout newsTickerTabs;

  @NonNull
  public final TabLayout personalTabs;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarIncludeBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaintenanceSnackBinding maintenanceSnack,
      @NonNull PlainTextBinding noInternetSnack, @NonNull TabLayout liveContentTabs,
      @NonNull TabLayout newsTickerTabs, @NonNull TabLayout personalTabs, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.maintenanceSnack = maintenanceSnack;
    this.noInternetSnack = noInternetSnack;
    this.liveContentTabs = liveContentTabs;
    this.newsTickerTabs = newsTickerTabs;
    this.personalTabs = personalTabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarIncludeBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      // The cast comes before all lookups, so a root that is not an AppBarLayout throws
      // ClassCastException before any missing-view check.
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      id = R.id.maintenance_snack;
      View maintenanceSnack = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceSnack == null) {
        break missingId;
      }
      // This nested bind may throw its own missing-view error for ids inside the maintenance
      // include, before the tabs and toolbar are checked.
      MaintenanceSnackBinding binding_maintenanceSnack = MaintenanceSnackBinding.bind(maintenanceSnack);

      id = R.id.no_internet_snack;
      View noInternetSnack = ViewBindings.findChildViewById(rootView, id);
      if (noInternetSnack == null) {
        break missingId;
      }
      // The no-internet include is bound with PlainTextBinding, so its layout must satisfy that
      // binding's required ids.
      PlainTextBinding binding_noInternetSnack = PlainTextBinding.bind(noInternetSnack);

      id = R.id.tabLayout_livecontent;
      TabLayout liveContentTabs = ViewBindings.findChildViewById(rootView, id);
      if (liveContentTabs == null) {
        break missingId;
      }

      id = R.id.tabLayout_newsTicker;
      TabLayout newsTickerTabs = ViewBindings.findChildViewById(rootView, id);
      if (newsTickerTabs == null) {
        break missingId;
      }

      id = R.id.tabLayout_personal;
      TabLayout personalTabs = ViewBindings.findChildViewById(rootView, id);
      if (personalTabs == null) {
        break missingId;
      }

      // Toolbar here is the androidx appcompat class, so the view at this id must be that class or
      // a subclass.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ToolbarIncludeBinding((AppBarLayout) rootView, appBarLayout, binding_maintenanceSnack,
          binding_noInternetSnack, liveContentTabs, newsTickerTabs, personalTabs, toolbar);
    }
    // Example: when called from ActivityAccessibilitySettingsBinding with tabLayout_personal
    // absent, this throws here, and the outer bind never builds its instance.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
