/*
 * Binds the top-articles widget content: a ConstraintLayout root with a ViewPager2, a dots
 * indicator, an empty text, a last-updated text and a loading indicator. bind casts the root. The
 * constructor fills the fields in order through find, which throws on the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

/** View binding of the top-articles widget content (layout widget_toparticles_content). */
public final class TopArticleContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final DotsIndicatorView dotsIndicator;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView lastUpdatedText;

  @NonNull
  public final TintedProgressBar loadingIndicator;

  private TopArticleContentBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    // The ids carry the toparticles_ prefix. For example, toparticles_empty feeds emptyView and
    // toparticles_loading feeds loadingIndicator.
    this.viewPager = find(rootView, R.id.toparticles_pager);
    this.dotsIndicator = find(rootView, R.id.toparticles_dots);
    this.emptyView = find(rootView, R.id.toparticles_empty);
    this.lastUpdatedText = find(rootView, R.id.toparticles_last_updated);
    this.loadingIndicator = find(rootView, R.id.toparticles_loading);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * T is inferred from the receiving field, so a view of the wrong type fails at that field's
   * assignment, not inside find.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }

  @NonNull
  public static TopArticleContentBinding bind(@NonNull View rootView) {
    // The root must be a ConstraintLayout, or the cast throws before any lookup.
    return new TopArticleContentBinding((ConstraintLayout) rootView);
  }
}
