/*
 * Wraps an already inflated view whose root is a FrameLayout holding a TextView with id
 * tv_measurement. There is no inflate overload, so callers must supply the view tree, for example
 * one added by an include. bind throws if the text view is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class MeasurementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView tvMeasurement;

  private MeasurementBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull TextView tvMeasurement) {
    this.rootView = rootView;
    this.container = container;
    this.tvMeasurement = tvMeasurement;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeasurementBinding bind(@NonNull View rootView) {
    // Looks up the required child; a missing id is reported below.
    int id;
    missingId: {
      // The root is both getRoot's value and container. The cast fails with ClassCastException for
      // a non-FrameLayout root, before the id check.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.tv_measurement;
      // This is the only lookup, so a failure always reports tv_measurement.
      TextView tvMeasurement = ViewBindings.findChildViewById(rootView, id);
      if (tvMeasurement == null) {
        break missingId;
      }

      return new MeasurementBinding((FrameLayout) rootView, container, tvMeasurement);
    }
    // id is assigned only once above, so it is always tv_measurement here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
