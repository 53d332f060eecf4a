/*
 * Binds the regions screen layout: a LinearLayout root holding a toolbar include and a FrameLayout
 * content container. Both children are looked up before the check, and the nested toolbar binding
 * is built from the include's view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.whitelabel.R;

/** Binds activity_regions: the toolbar include and the fragment container. */
public final class ActivityRegionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarIncludeBinding appBar;

  @NonNull
  public final FrameLayout container;

  private ActivityRegionsBinding(@NonNull LinearLayout rootView, @NonNull ToolbarIncludeBinding appBar,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means the root gets no parent-derived layout params.
    return bind(inflater.inflate(R.layout.activity_regions, null, false));
  }

  @NonNull
  public static ActivityRegionsBinding bind(@NonNull View rootView) {
    View appBar = ViewBindings.findChildViewById(rootView, R.id.toolbar_include);
    FrameLayout container = ViewBindings.findChildViewById(rootView, R.id.contentContainer);
    // When both views are missing, the message names the toolbar include, because it is checked
    // first.
    if (appBar == null || container == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(appBar == null ? R.id.toolbar_include : R.id.contentContainer));
    }
    // The include's view is bound again through ToolbarIncludeBinding, which does its own lookups
    // and can throw for its own children.
    return new ActivityRegionsBinding((LinearLayout) rootView, ToolbarIncludeBinding.bind(appBar), container);
  }
}
