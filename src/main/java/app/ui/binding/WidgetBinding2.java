/*
 * Gives a widget layout's three child views as fields, so callers need not look each one up by id.
 * The static bind searches under a given root view for the title, the pager and the dots
 * indicator. If any of the three is absent it throws, and otherwise it wraps them together with
 * the root, cast to ConstraintLayout. getRoot returns that root so a caller can attach it to its
 * parent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2;
import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.whitelabel.R;

/** View binding of the videocast widget content: title, auto-scrolling pager, page dots. */
public final class WidgetBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final AutoScrollViewPager2 pagerContainer;

  @NonNull
  public final DotsIndicatorView dots;

  private WidgetBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView title, @NonNull AutoScrollViewPager2 pagerView,
      @NonNull DotsIndicatorView dotsIndicator) {
    this.rootView = rootView;
    this.title = title;
    this.pagerContainer = pagerView;
    this.dots = dotsIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetBinding2 bind(@NonNull View rootView) {
    // findChildViewById searches the root's descendants and returns null when no view carries the
    // id. The single check below turns any missing view into one failure.
    TextView title = ViewBindings.findChildViewById(rootView, R.id.widget_pager_title);
    AutoScrollViewPager2 pagerView = ViewBindings.findChildViewById(rootView, R.id.widget_pager);
    DotsIndicatorView dotsIndicator = ViewBindings.findChildViewById(rootView, R.id.widget_pager_dots);
    if (title == null || pagerView == null || dotsIndicator == null) {
      // The message names the root's own resource id. getResourceName throws
      // Resources.NotFoundException instead when the root has no id resource.
      throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceName(rootView.getId()));
    }
    // The cast assumes the given root is the layout's ConstraintLayout. Any other view type throws
    // ClassCastException here.
    return new WidgetBinding2((ConstraintLayout) rootView, title, pagerView, dotsIndicator);
  }
}
