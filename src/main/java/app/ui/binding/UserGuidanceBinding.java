/*
 * Wraps an inflated user guidance layout with a ConstraintLayout root: a header, a ViewPager2 with
 * a dots indicator view, and a positive button. bind looks each view up by id in order, casts the
 * root once all are found and builds the instance. Otherwise it throws an exception naming the
 * first missing id. No inflate method is present, so callers inflate the layout themselves.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.whitelabel.R;

public final class UserGuidanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView userGuidanceHeader;

  @NonNull
  public final ViewPager2 userGuidanceViewPager;

  /**
   * Held next to the pager, but bind does not connect the two; any linking between indicator and
   * pager happens outside this class.
   */
  @NonNull
  public final DotsIndicatorView viewPagerIndicator;

  private UserGuidanceBinding(@NonNull ConstraintLayout root, @NonNull Button positiveButton,
      @NonNull TextView userGuidanceHeader, @NonNull ViewPager2 userGuidanceViewPager,
      @NonNull DotsIndicatorView viewPagerIndicator) {
    this.root = root;
    this.positiveButton = positiveButton;
    this.userGuidanceHeader = userGuidanceHeader;
    this.userGuidanceViewPager = userGuidanceViewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static UserGuidanceBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    missingId: {
      // positive_button is also used in the tooltip layout, but the lookup searches only under
      // rootView, so the two bindings do not collide.
      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.userguidance_header;
      TextView userGuidanceHeader = ViewBindings.findChildViewById(rootView, id);
      if (userGuidanceHeader == null) {
        break missingId;
      }

      id = R.id.userguidance_viewpager;
      ViewPager2 userGuidanceViewPager = ViewBindings.findChildViewById(rootView, id);
      if (userGuidanceViewPager == null) {
        break missingId;
      }

      // Checked last. If only this view is missing, the other three pass and the message names
      // userguidance_viewpager_indicator.
      id = R.id.userguidance_viewpager_indicator;
      DotsIndicatorView viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed; a root of another type throws
      // ClassCastException.
      return new UserGuidanceBinding((ConstraintLayout) rootView, positiveButton, userGuidanceHeader,
          userGuidanceViewPager, viewPagerIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
