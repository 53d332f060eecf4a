/*
 * Binds a WidgetViewOfflineAction root to a single included child with id widget, which it wraps
 * as a SudokuWidgetBinding. Only bind is provided, so the root must already be inflated elsewhere.
 * bind throws a NullPointerException naming the id when the child is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction;
import at.apa.pdfwlclient.whitelabel.R;

/** @noinspection unused*/
public final class OfflineActionWidgetBinding implements ViewBinding {
  @NonNull
  private final WidgetViewOfflineAction rootView;

  @NonNull
  public final SudokuWidgetBinding widget;

  private OfflineActionWidgetBinding(@NonNull WidgetViewOfflineAction rootView,
      @NonNull SudokuWidgetBinding widget) {
    this.rootView = rootView;
    this.widget = widget;
  }

  @Override
  @NonNull
  public WidgetViewOfflineAction getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineActionWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.widget;
      View widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }
      SudokuWidgetBinding binding_widget = SudokuWidgetBinding.bind(widget);

      // The cast requires the root to be a WidgetViewOfflineAction; any other view type raises
      // ClassCastException even though the child was found.
      return new OfflineActionWidgetBinding((WidgetViewOfflineAction) rootView, binding_widget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
