package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binds the included maintenance notice under a toolbar; callers use only its root. */
public final class MaintenanceSnackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private MaintenanceSnackBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaintenanceSnackBinding bind(@NonNull View rootView) {
    return new MaintenanceSnackBinding((LinearLayout) rootView);
  }
}
