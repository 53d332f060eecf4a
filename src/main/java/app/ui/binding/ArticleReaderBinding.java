/*
 * Inflates or wraps the article reader layout and exposes its key views as final fields, so
 * callers need no repeated id lookups. The root view must be a DrawerLayout. bind resolves each
 * required child by id in a fixed order and hands the included drawer and toolbar subtrees to
 * their own binding classes. Only then does it call the private constructor, so an instance never
 * holds a null view. inflate and inflateWithParent both end in bind, and a missing view stops
 * binding at the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.AnimatedProgressBar;
import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.navigation.NavigationView;

public final class ArticleReaderBinding implements ViewBinding {
  /**
   * Same object as drawerLayout, because bind casts rootView once for each field; getRoot() and
   * drawerLayout therefore return one view.
   */
  @NonNull
  private final DrawerLayout root;

  @NonNull
  public final ConstraintLayout articleReaderContent;

  /**
   * Not found by a child lookup: this is the root view itself, cast to DrawerLayout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Holds the binding for the included drawer subtree, not its raw view; the views inside are
   * reached through that binding's fields.
   */
  @NonNull
  public final ArticleReaderContentBinding drawerContainer;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final AnimatedProgressBar progressBar;

  @NonNull
  public final OrientationAwareRecyclerView recyclerView;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final TintedProgressBar progressLoading;

  /**
   * Like drawerContainer, this is a nested binding for an included subtree rather than a plain
   * view.
   */
  @NonNull
  public final ToolbarIncludeBinding toolbarContainer;

  private ArticleReaderBinding(@NonNull DrawerLayout root,
      @NonNull ConstraintLayout articleReaderContent, @NonNull DrawerLayout drawerLayout,
      @NonNull ArticleReaderContentBinding drawerContainer,
      @NonNull NavigationView navigationView, @NonNull AnimatedProgressBar progressBar,
      @NonNull OrientationAwareRecyclerView recyclerView,
      @NonNull FrameLayout minifiedPlayerContainer, @NonNull TintedProgressBar progressLoading,
      @NonNull ToolbarIncludeBinding toolbarContainer) {
    this.root = root;
    this.articleReaderContent = articleReaderContent;
    this.drawerLayout = drawerLayout;
    this.drawerContainer = drawerContainer;
    this.navigationView = navigationView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.progressLoading = progressLoading;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns the same DrawerLayout instance that the drawerLayout field holds.
    return root;
  }

  @NonNull
  public static ArticleReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a container and is not
    // attached anywhere.
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static ArticleReaderBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater uses parent only to build layout
    // params and returns the layout root rather than the parent. bind needs that root to cast it
    // to DrawerLayout. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_articlereader, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleReaderBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id is written before each lookup, so on a break it still holds the id that failed. For
    // example, if articlereader_navigationview is absent, the first two lookups pass and the
    // message names articlereader_navigationview.
    missingId: {
      id = R.id.articlereader_content;
      ConstraintLayout articleReaderContent = ViewBindings.findChildViewById(rootView, id);
      if (articleReaderContent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a DrawerLayout. It runs only after
      // articlereader_content was found, so a missing content view is reported before a wrong root
      // type.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.articlereader_drawer_container;
      View drawerContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawerContainer == null) {
        break missingId;
      }
      // The nested bind runs right away, so any exception it throws surfaces before the remaining
      // ids are checked.
      ArticleReaderContentBinding binding_drawerContainer = ArticleReaderContentBinding.bind(drawerContainer);

      id = R.id.articlereader_navigationview;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.articlereader_progress_bar;
      AnimatedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.articlereader_recyclerview;
      OrientationAwareRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_toolbarContainer = ToolbarIncludeBinding.bind(toolbarContainer);

      // The root is passed twice, once as root and once as drawerLayout.
      return new ArticleReaderBinding((DrawerLayout) rootView, articleReaderContent, drawerLayout,
          binding_drawerContainer, navigationView, progressBar, recyclerView,
          minifiedPlayerContainer, progressLoading, binding_toolbarContainer);
    }
    // getResourceName returns the full package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/toolbarContainer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
