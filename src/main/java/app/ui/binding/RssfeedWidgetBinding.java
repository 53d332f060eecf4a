/*
 * Binds the RSS feed widget layout: an auto-scrolling pager, a dots indicator, a logo and a title
 * in a ConstraintLayout root. Only bind is offered, so callers pass a view tree that is already
 * inflated. bind resolves four children in order and throws on the first missing one, naming its
 * id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2;
import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.whitelabel.R;

public final class RssfeedWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under rssfeed_viewpager2. The view there must be an AutoScrollViewPager2 or the inferred
   * cast in bind fails.
   */
  @NonNull
  public final AutoScrollViewPager2 pager;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  /**
   * Resolved from widget_rssfeed_viewPagerDots, the last lookup in bind.
   */
  @NonNull
  public final DotsIndicatorView dots;

  private RssfeedWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull AutoScrollViewPager2 pager,
      @NonNull ImageView logo, @NonNull TextView title, @NonNull DotsIndicatorView dots) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.pager = pager;
    this.logo = logo;
    this.title = title;
    this.dots = dots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RssfeedWidgetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the exception.
    int id;
    missingId: {
      // The root serves both as getRoot's value and as rootLayout. Its cast runs before any id is
      // set, so a wrong root type throws ClassCastException.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rssfeed_viewpager2;
      AutoScrollViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_viewPagerDots;
      DotsIndicatorView dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      return new RssfeedWidgetBinding((ConstraintLayout) rootView, rootLayout, pager, logo, title,
          dots);
    }
    // Example: with pager, logo and title present but widget_rssfeed_viewPagerDots absent, id is
    // that dots id and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
