/*
 * Wraps an existing WidgetViewLiveVideo view tree. There is no inflate method, so callers must
 * already hold the inflated root and pass it to bind. bind resolves three included sub-layouts in
 * order (no_connection_layout, widget and widget_measurment) and wraps each in its own binding as
 * soon as it is found.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo;
import at.apa.pdfwlclient.whitelabel.R;

/** @noinspection unused*/
public final class LiveVideoWidgetBinding implements ViewBinding {
  @NonNull
  private final WidgetViewLiveVideo rootView;

  @NonNull
  public final NoConnectionLayoutBinding2 noConnection;

  @NonNull
  public final WidgetBinding widget;

  @NonNull
  public final MeasurementBinding widgetMeasurement;

  private LiveVideoWidgetBinding(@NonNull WidgetViewLiveVideo rootView,
      @NonNull NoConnectionLayoutBinding2 noConnection, @NonNull WidgetBinding widget,
      @NonNull MeasurementBinding widgetMeasurement) {
    this.rootView = rootView;
    this.noConnection = noConnection;
    this.widget = widget;
    this.widgetMeasurement = widgetMeasurement;
  }

  @Override
  @NonNull
  public WidgetViewLiveVideo getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveVideoWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.no_connection_layout;
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup, so a failure inside
      // NoConnectionLayoutBinding.bind surfaces before widget is even searched.
      NoConnectionLayoutBinding2 binding_noConnection = NoConnectionLayoutBinding2.bind(noConnection);

      id = R.id.widget;
      View widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }
      WidgetBinding binding_widget = WidgetBinding.bind(widget);

      id = R.id.widget_measurment;
      View widgetMeasurement = ViewBindings.findChildViewById(rootView, id);
      if (widgetMeasurement == null) {
        break missingId;
      }
      MeasurementBinding binding_widgetMeasurement = MeasurementBinding.bind(widgetMeasurement);

      return new LiveVideoWidgetBinding((WidgetViewLiveVideo) rootView, binding_noConnection,
          binding_widget, binding_widgetMeasurement);
    }
    // id holds the last value assigned before the break, so the message names exactly the include
    // that was not found. For example, it gives the widget id when only no_connection_layout
    // exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
