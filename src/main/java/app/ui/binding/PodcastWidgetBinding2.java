/*
 * Binds a WidgetViewPodcast root to two included sub-layouts, no_connection_layout and widget,
 * each wrapped in its own binding once found. Only bind is offered, so the view must already be
 * inflated. Lookups run in that order and stop at the first absent id, which is named in the
 * thrown NullPointerException.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast;
import at.apa.pdfwlclient.whitelabel.R;

/** @noinspection unused*/
public final class PodcastWidgetBinding2 implements ViewBinding {
  @NonNull
  private final WidgetViewPodcast rootView;

  @NonNull
  public final NoConnectionLayoutBinding2 noConnection;

  @NonNull
  public final PodcastWidgetBinding widget;

  private PodcastWidgetBinding2(@NonNull WidgetViewPodcast rootView,
      @NonNull NoConnectionLayoutBinding2 noConnection, @NonNull PodcastWidgetBinding widget) {
    this.rootView = rootView;
    this.noConnection = noConnection;
    this.widget = widget;
  }

  @Override
  @NonNull
  public WidgetViewPodcast getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastWidgetBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.no_connection_layout;
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      NoConnectionLayoutBinding2 binding_noConnection = NoConnectionLayoutBinding2.bind(noConnection);

      id = R.id.widget;
      View widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }
      // The widget child is wrapped by PodcastWidgetBinding, a different class from this one, and
      // that bind checks the child's own required ids here too.
      PodcastWidgetBinding binding_widget = PodcastWidgetBinding.bind(widget);

      // A root that is not a WidgetViewPodcast raises ClassCastException at this cast.
      return new PodcastWidgetBinding2((WidgetViewPodcast) rootView, binding_noConnection,
          binding_widget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
