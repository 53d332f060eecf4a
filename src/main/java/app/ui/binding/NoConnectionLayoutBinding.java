/*
 * Wraps the root of a no-connection layout as a ConstraintLayout and exposes it as noconnection.
 * bind looks up no child views, so only the root's type can make it fail.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binds the included "no connection" block (icon, header, text), whose root is a ConstraintLayout. */
public final class NoConnectionLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout noconnection;

  private NoConnectionLayoutBinding(@NonNull ConstraintLayout noconnection) {
    this.noconnection = noconnection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return noconnection;
  }

  @NonNull
  public static NoConnectionLayoutBinding bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout throws a ClassCastException here.
    return new NoConnectionLayoutBinding((ConstraintLayout) rootView);
  }
}
