/*
 * Wraps the root of an included settings layout as a plain View, looking up no children.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the settings_layout include of ActivityAccessibilitySettingsBinding; it looks up no child views.
 */
public final class SettingsLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SettingsLayoutBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // A null root fails at once with a NullPointerException carrying the message rootView. No root
    // type is required, so this is the only failure bind has.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SettingsLayoutBinding(rootView);
  }
}
