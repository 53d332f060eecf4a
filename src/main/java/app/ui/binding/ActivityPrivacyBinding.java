/*
 * Holds the views of the privacy screen layout, obtained either by inflating it or by binding an
 * existing root. bind finds the fragment container by id and fails when it is absent. The root
 * view itself serves as privacyContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.whitelabel.R;

/** View binding of R.layout.activity_privacy: the root container and the fragment container of the consent screen. */
public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout privacyContainer;

  @NonNull
  public final FragmentContainerView contentContainer;

  /**
   * privacyContainer is the layout root, not a separate child view.
   */
  private ActivityPrivacyBinding(@NonNull ConstraintLayout root, @NonNull FragmentContainerView contentContainer) {
    this.privacyContainer = root;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return privacyContainer;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params from that
    // parent. Attaching, when requested, happens on the next line.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child still throws after the root has joined the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    FragmentContainerView contentContainer = ViewBindings.findChildViewById(rootView, R.id.contentContainer);
    if (contentContainer == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.contentContainer));
    }
    // The root must be a ConstraintLayout, or the cast throws a ClassCastException.
    return new ActivityPrivacyBinding((ConstraintLayout) rootView, contentContainer);
  }
}
