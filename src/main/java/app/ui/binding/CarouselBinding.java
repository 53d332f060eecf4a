/*
 * Wraps an already inflated carousel row: bind takes its root and resolves the recycler, the
 * see-all text, the category text and the divider from its descendants. There is no inflate
 * method, so the caller creates the view tree and then calls bind. A missing id stops the lookups
 * and raises NullPointerException carrying that id's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;
import at.apa.pdfwlclient.whitelabel.R;

public final class CarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OrientationAwareRecyclerView carouselRecycler;

  @NonNull
  public final TextView seeAllText;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final View dividerView;

  private CarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrientationAwareRecyclerView carouselRecycler, @NonNull TextView seeAllText,
      @NonNull TextView categoryText, @NonNull View dividerView) {
    this.rootView = rootView;
    this.carouselRecycler = carouselRecycler;
    this.seeAllText = seeAllText;
    this.categoryText = categoryText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ViewGroup with a ConstraintLayout root. If it is not a ViewGroup,
   * findChildViewById finds nothing, and the first id, recyclerview_carousel, is reported as
   * missing.
   */
  @NonNull
  public static CarouselBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recyclerview_carousel;
      OrientationAwareRecyclerView carouselRecycler = ViewBindings.findChildViewById(rootView, id);
      if (carouselRecycler == null) {
        break missingId;
      }

      id = R.id.see_all;
      TextView seeAllText = ViewBindings.findChildViewById(rootView, id);
      if (seeAllText == null) {
        break missingId;
      }

      id = R.id.textView_category;
      TextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      // The divider is kept as a plain View, so it needs no type more specific than View.
      id = R.id.view_divider_issue;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      return new CarouselBinding((ConstraintLayout) rootView, carouselRecycler, seeAllText,
          categoryText, dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
