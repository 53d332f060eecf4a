/*
 * Binds the latest-issues pager widget: a ConstraintLayout root with a ViewPager2, a see-all text,
 * a title, an empty-state text, a TintedProgressBar and a dots indicator. bind casts the root. The
 * constructor fills each field through find, which throws on the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

/** View binding of the latest-issues pager widget's content (layout widget_latestissues_pager_content). */
public final class LatestIssuesPagerWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TextView showAllButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final TintedProgressBar loadingView;

  @NonNull
  public final DotsIndicatorView pageIndicator;

  private LatestIssuesPagerWidgetBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.viewPager = find(rootView, R.id.latestissues_pager);
    // The field names differ from the ids: seeall becomes showAllButton, empty becomes emptyState,
    // loading becomes loadingView and dots becomes pageIndicator.
    this.showAllButton = find(rootView, R.id.latestissues_pager_seeall);
    this.title = find(rootView, R.id.latestissues_pager_title);
    this.emptyState = find(rootView, R.id.latestissues_pager_empty);
    this.loadingView = find(rootView, R.id.latestissues_pager_loading);
    this.pageIndicator = find(rootView, R.id.latestissues_pager_dots);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * T is inferred from the field being assigned, so a view of another type under an id fails at
   * that assignment.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }

  @NonNull
  public static LatestIssuesPagerWidgetBinding bind(@NonNull View rootView) {
    // The root must be a ConstraintLayout, or the cast throws before any lookup.
    return new LatestIssuesPagerWidgetBinding((ConstraintLayout) rootView);
  }
}
