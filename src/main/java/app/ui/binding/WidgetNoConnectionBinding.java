/*
 * Wraps a layout whose bound view is its root LinearLayout itself, so getRoot and noInternetView
 * return the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of the top-articles widget's "no connection" block (layout widget_no_connection). */
public final class WidgetNoConnectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout noInternetView;

  private WidgetNoConnectionBinding(@NonNull LinearLayout noInternetView) {
    this.noInternetView = noInternetView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return noInternetView;
  }

  @NonNull
  public static WidgetNoConnectionBinding bind(@NonNull View rootView) {
    // No child lookup happens. Binding fails only when the view is not a LinearLayout, and then
    // with ClassCastException.
    return new WidgetNoConnectionBinding((LinearLayout) rootView);
  }
}
