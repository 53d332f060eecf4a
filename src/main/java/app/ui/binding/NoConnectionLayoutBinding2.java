/*
 * Wraps the root of the web widget's no-connection block as a ConstraintLayout named container.
 * bind looks up no child views, so only the root's type is checked.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of the web widget's "no connection" block (layout uimain_no_connection, included as no_connection_layout). */
public final class NoConnectionLayoutBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout container;

  private NoConnectionLayoutBinding2(@NonNull ConstraintLayout container) {
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return container;
  }

  @NonNull
  public static NoConnectionLayoutBinding2 bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout throws a ClassCastException here.
    return new NoConnectionLayoutBinding2((ConstraintLayout) rootView);
  }
}
