/*
 * Binds a video widget whose root is a WidgetViewVideoCast view holding three includes, each
 * wrapped in its own binding. bind finds each include by id and binds it. It returns an instance
 * only when all three resolve; otherwise it throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast;
import at.apa.pdfwlclient.whitelabel.R;

public final class VideoCastWidgetBinding implements ViewBinding {
  @NonNull
  private final WidgetViewVideoCast rootView;

  @NonNull
  public final NoConnectionLayoutBinding2 noConnectionLayout;

  @NonNull
  public final WidgetBinding2 widget;

  @NonNull
  public final MeasurementBinding widgetMeasurment;

  private VideoCastWidgetBinding(@NonNull WidgetViewVideoCast rootView,
      @NonNull NoConnectionLayoutBinding2 noConnectionLayout, @NonNull WidgetBinding2 widget,
      @NonNull MeasurementBinding widgetMeasurment) {
    this.rootView = rootView;
    this.noConnectionLayout = noConnectionLayout;
    this.widget = widget;
    this.widgetMeasurment = widgetMeasurment;
  }

  @Override
  @NonNull
  public WidgetViewVideoCast getRoot() {
    return rootView;
  }

  /**
   * rootView must be the WidgetViewVideoCast itself, and its cast runs only after all three
   * includes are bound.
   */
  @NonNull
  public static VideoCastWidgetBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = R.id.no_connection_layout;
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      NoConnectionLayoutBinding2 binding_noConnectionLayout = NoConnectionLayoutBinding2.bind(noConnectionLayout);

      id = R.id.widget;
      View widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }
      // Each nested bind can throw for its own missing children, so an error may name an id inside
      // an include and not widget itself.
      WidgetBinding2 binding_widget = WidgetBinding2.bind(widget);

      id = R.id.widget_measurment;
      View widgetMeasurment = ViewBindings.findChildViewById(rootView, id);
      if (widgetMeasurment == null) {
        break missingId;
      }
      MeasurementBinding binding_widgetMeasurment = MeasurementBinding.bind(widgetMeasurment);

      return new VideoCastWidgetBinding((WidgetViewVideoCast) rootView, binding_noConnectionLayout,
          binding_widget, binding_widgetMeasurment);
    }
    // Example: with widget_measurment absent, the first two includes have already been bound when
    // id holds R.id.widget_measurment, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
