/*
 * Binds the action tile widget. The root must be a WidgetViewAction, and the child with id content
 * is wrapped in a nested ActionWidgetBinding.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction;
import at.apa.pdfwlclient.whitelabel.R;

/** View binding of the action tile widget: the widget view itself and its content (ActionWidgetBinding, child id content). */
public final class WidgetActionBinding implements ViewBinding {
  @NonNull
  private final WidgetViewAction rootView;

  @NonNull
  public final ActionWidgetBinding content;

  private WidgetActionBinding(@NonNull WidgetViewAction rootView, @NonNull ActionWidgetBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public WidgetViewAction getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetActionBinding bind(@NonNull View rootView) {
    // Only the content child is looked up here. Its own children are checked by
    // ActionWidgetBinding.bind, which can throw separately.
    View content = ViewBindings.findChildViewById(rootView, R.id.content);
    if (content == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.content));
    }
    // The root cast happens after the lookup, so a missing content view is reported before a wrong
    // root type.
    return new WidgetActionBinding((WidgetViewAction) rootView, ActionWidgetBinding.bind(content));
  }
}
