/*
 * Wraps the activity_splashscreen layout, whose ConstraintLayout root is the only view referenced,
 * so bind needs no child lookups and just checks and casts the root. The one-argument inflate
 * passes no parent and no attachment, so the result is not added to any view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.whitelabel.R;

/** @noinspection unused*/
public final class SplashScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private SplashScreenBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splashscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenBinding bind(@NonNull View rootView) {
    // Fails with the message "rootView" on null. An argument that is not a ConstraintLayout fails
    // at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SplashScreenBinding((ConstraintLayout) rootView);
  }
}
