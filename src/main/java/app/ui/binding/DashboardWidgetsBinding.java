/*
 * Binds the dashboard widget layout, where most views are optional. bind looks up three views that
 * may be absent and requires only the web view widget, then builds the instance through the
 * private constructor. No inflate method is present, so callers pass a view that is already
 * inflated.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperView;
import at.apa.pdfwlclient.whitelabel.R;

public final class DashboardWidgetsBinding implements ViewBinding {
  @NonNull
  private final View root;

  /**
   * The Nullable fields are null when the bound layout lacks that view, so callers must check them
   * before use.
   */
  @Nullable
  public final Guideline guideline40v;

  @Nullable
  public final WidgetWrapperView latestIssuesWidget;

  @Nullable
  public final WidgetWrapperView latestIssuesOneIssueWidget;

  @NonNull
  public final WidgetWrapperView webview1Widget;

  private DashboardWidgetsBinding(@NonNull View root, @Nullable Guideline guideline40v,
      @Nullable WidgetWrapperView latestIssuesWidget,
      @Nullable WidgetWrapperView latestIssuesOneIssueWidget,
      @NonNull WidgetWrapperView webview1Widget) {
    this.root = root;
    this.guideline40v = guideline40v;
    this.latestIssuesWidget = latestIssuesWidget;
    this.latestIssuesOneIssueWidget = latestIssuesOneIssueWidget;
    this.webview1Widget = webview1Widget;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static DashboardWidgetsBinding bind(@NonNull View rootView) {
    // Only the web view widget is required; the other views may be absent.
    int id;
    missingId: {
      // No null check follows these three lookups: an absent view is passed on as null instead of
      // failing the bind.
      Guideline guideline40v = ViewBindings.findChildViewById(rootView, R.id.guideline40v);

      WidgetWrapperView latestIssuesWidget = ViewBindings.findChildViewById(rootView, R.id.widget_latestissues);

      WidgetWrapperView latestIssuesOneIssueWidget = ViewBindings.findChildViewById(rootView,
          R.id.widget_latestissues_oneissue);

      // id is assigned only here, so the error path can only ever name widget_webview_1.
      id = R.id.widget_webview_1;
      WidgetWrapperView webview1Widget = ViewBindings.findChildViewById(rootView, id);
      if (webview1Widget == null) {
        break missingId;
      }

      // rootView is kept as a plain View without a cast, so a root of any type is accepted.
      return new DashboardWidgetsBinding(rootView, guideline40v, latestIssuesWidget,
          latestIssuesOneIssueWidget, webview1Widget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
