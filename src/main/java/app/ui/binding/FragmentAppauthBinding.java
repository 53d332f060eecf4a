/*
 * Wraps the fragment_appauth layout, whose only bound view is its ConstraintLayout root. bind
 * checks for null, casts and stores the root, with no child lookups and so no missing-id path.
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

public final class FragmentAppauthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentAppauthBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppauthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only this three-argument inflate exists here. attachToParent true needs a non-null parent,
    // since parent is then used directly.
    View root = inflater.inflate(R.layout.fragment_appauth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppauthBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentAppauthBinding((ConstraintLayout) rootView);
  }
}
