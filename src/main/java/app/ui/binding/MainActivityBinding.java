/*
 * Binds the activity_main layout, whose root is a DrawerLayout, to its bottom navigation, side
 * drawer, navigation host container, player container, progress bar, root frame and the included
 * toolbar. inflate builds the tree from that layout, and bind fills the fields from it, throwing
 * on the first missing id. The root appears twice: getRoot returns it, and drawerLayout holds the
 * same object, because the layout root is itself the drawer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  /**
   * Same object as rootView; bind assigns it from the cast root rather than by id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final NavigationView navDrawer;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final TintedProgressBar progressBar;

  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ToolbarIncludeBinding toolbarBinding;

  private MainActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout minifiedPlayerContainer, @NonNull NavigationView navDrawer,
      @NonNull FragmentContainerView navHostFragment, @NonNull TintedProgressBar progressBar,
      @NonNull FrameLayout rootLayout, @NonNull ToolbarIncludeBinding toolbarBinding) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.drawerLayout = drawerLayout;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.navDrawer = navDrawer;
    this.navHostFragment = navHostFragment;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.toolbarBinding = toolbarBinding;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching with addView afterwards keeps the value handed to bind as the
    // DrawerLayout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Ids are checked in field order; drawerLayout is skipped in that sequence because it needs no
    // lookup.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only the children of rootView and their
      // descendants, so the root's own id would never be found; the root is cast instead, and no
      // missing-id check applies to it. A root of another type throws ClassCastException here,
      // before minifiedPlayerContainer is looked up.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.nav_drawer;
      NavigationView navDrawer = ViewBindings.findChildViewById(rootView, id);
      if (navDrawer == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment_activity_main;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.root_layout;
      FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The include is bound through ToolbarIncludeBinding.bind, so toolbar children are reached
      // through toolbarBinding rather than through fields of this class.
      ToolbarIncludeBinding binding_toolbarBinding = ToolbarIncludeBinding.bind(toolbarInclude);

      return new MainActivityBinding((DrawerLayout) rootView, bottomNavigation, drawerLayout,
          minifiedPlayerContainer, navDrawer, navHostFragment, progressBar, rootLayout,
          binding_toolbarBinding);
    }
    // For a missing nav_drawer, for instance, id holds R.id.nav_drawer at this point and the
    // message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
