/*
 * Wraps the root of a widget's no-connection block as the LinearLayout layNoConnection. bind looks
 * up no child views, so only the root's type is checked.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of a dashboard widget's "no connection" block (layout widget_no_connection). */
public final class NoConnectionWidgetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout layNoConnection;

  private NoConnectionWidgetBinding(@NonNull LinearLayout layNoConnection) {
    this.layNoConnection = layNoConnection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return layNoConnection;
  }

  @NonNull
  public static NoConnectionWidgetBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws a ClassCastException here.
    return new NoConnectionWidgetBinding((LinearLayout) rootView);
  }
}
