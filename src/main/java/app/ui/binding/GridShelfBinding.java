/*
 * Binds the grid shelf screen: a LinearLayout root with a toolbar include and a FrameLayout
 * content container. inflate uses no parent and passes the root to bind, which needs both children
 * and wraps the include in its own ToolbarIncludeBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.whitelabel.R;

/** View binding of R.layout.activity_gridshelf: the toolbar include and the container of GridShelfFragment. */
public final class GridShelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarIncludeBinding toolbarLayout;

  @NonNull
  public final FrameLayout contentContainer;

  private GridShelfBinding(@NonNull LinearLayout rootView, @NonNull ToolbarIncludeBinding toolbarLayout,
      @NonNull FrameLayout contentContainer) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridShelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means the root gets no parent-derived layout params.
    return bind(inflater.inflate(R.layout.activity_gridshelf, null, false));
  }

  @NonNull
  public static GridShelfBinding bind(@NonNull View rootView) {
    View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar_include);
    FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, R.id.contentContainer);
    // When both views are missing, the message names toolbar_include, because it is checked first.
    if (toolbar == null || contentContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(toolbar == null ? R.id.toolbar_include : R.id.contentContainer));
    }
    // ToolbarIncludeBinding.bind does its own lookups on the include and can throw for its own
    // children.
    return new GridShelfBinding((LinearLayout) rootView, ToolbarIncludeBinding.bind(toolbar), contentContainer);
  }
}
