/*
 * Binds a podcast widget whose root is a ConstraintLayout containing a pager, a centred progress
 * bar, a logo, a title and a dots indicator. Only bind is offered, so the caller supplies the
 * inflated root. bind resolves each id in order and throws on the first absent one. The field
 * layout is the root itself, so layout and getRoot return the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2;
import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.whitelabel.R;

public final class PodcastWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutoScrollViewPager2 pager;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final DotsIndicatorView dotsIndicator;

  private PodcastWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutoScrollViewPager2 pager, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout layout, @NonNull ImageView logoImage,
      @NonNull TextView titleText, @NonNull DotsIndicatorView dotsIndicator) {
    this.rootView = rootView;
    this.pager = pager;
    this.progressBar = progressBar;
    this.layout = layout;
    this.logoImage = logoImage;
    this.titleText = titleText;
    this.dotsIndicator = dotsIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastWidgetBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.podcast_viewpager2;
      AutoScrollViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.progressbar_center;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // layout is the root, taken by a cast since findChildViewById only looks below the root. It
      // sits between the progress bar and logo lookups to follow field order, and it needs no null
      // check.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.widget_podcast_logo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.widget_podcast_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.widget_podcast_viewPagerDots;
      DotsIndicatorView dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as layout.
      return new PodcastWidgetBinding((ConstraintLayout) rootView, pager, progressBar, layout,
          logoImage, titleText, dotsIndicator);
    }
    // If widget_podcast_viewPagerDots is the only view absent, the four lookups before it succeed
    // and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
