/*
 * Holds typed references to the accessibility settings screen's views: a LinearLayout root plus
 * two nested bindings for included layouts. inflate builds the view tree from the layout resource
 * and hands it to bind. bind looks up each required child by id in a fixed order and throws a
 * NullPointerException naming the first id in that order that it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ActivityAccessibilitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SettingsLayoutBinding settingsInclude;

  @NonNull
  public final ToolbarIncludeBinding toolbarInclude;

  private ActivityAccessibilitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull SettingsLayoutBinding settingsInclude,
      @NonNull ToolbarIncludeBinding toolbarInclude) {
    this.rootView = rootView;
    this.container = container;
    this.settingsInclude = settingsInclude;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccessibilitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccessibilitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never attaching lets the inflater take layout parameters from it.
    // Attaching happens separately below, so bind always gets the inflated layout's own root and
    // not the parent.
    View root = inflater.inflate(R.layout.activity_accessibility_settings, parent, false);
    // A true attachToParent needs a non-null parent for the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccessibilitySettingsBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      // The root itself serves as container, so container and getRoot() return the same object. A
      // root that is not a LinearLayout throws ClassCastException here, before any lookup runs.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.settings_layout;
      View settingsInclude = ViewBindings.findChildViewById(rootView, id);
      if (settingsInclude == null) {
        break missingId;
      }
      // SettingsLayoutBinding.bind runs its own checks and can throw its own missing-view error
      // for ids inside that include.
      SettingsLayoutBinding binding_settingsInclude = SettingsLayoutBinding.bind(settingsInclude);

      id = R.id.toolbarinclude;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_toolbarInclude = ToolbarIncludeBinding.bind(toolbarInclude);

      return new ActivityAccessibilitySettingsBinding((LinearLayout) rootView, container, binding_settingsInclude,
          binding_toolbarInclude);
    }
    // id still holds the lookup that failed. For example, when toolbarinclude is absent, the
    // message ends in its full resource name, in the form package:id/toolbarinclude.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
