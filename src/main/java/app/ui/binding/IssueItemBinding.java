/*
 * Binds an issue tile whose root is a ConstraintLayout. It covers the tile's thumbnail, its texts,
 * status and play icons, its progress views, its selection overlay and a debug area. bind only
 * casts the root. The constructor looks up all seventeen children through find, which throws on
 * the first one absent, so a binding exists only when every child is present.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.views.AnimatedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

/** View binding of an issue tile: the issue_item ConstraintLayout inside item_issue_fixedheight/_fixedwidth/_viewpager. */
public final class IssueItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout issueContainer;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ImageView banderoleImage;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final ImageView activeIcon;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final AnimatedProgressBar progressbar;

  @NonNull
  public final ProgressBar progressbarCenter;

  @NonNull
  public final ImageView playPauseIcon;

  @NonNull
  public final FrameLayout playPauseButton;

  @NonNull
  public final ImageView selectionIcon;

  @NonNull
  public final View selectionOverlay;

  @NonNull
  public final FrameLayout debugContainer;

  @NonNull
  public final TextView issueIdText;

  @NonNull
  public final ImageView subIssuesIcon;

  /**
   * Lookups run in field order, so with several children missing, the message names the earliest
   * one in this list.
   */
  private IssueItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.issueContainer = find(rootView, R.id.issue_container);
    this.thumbnail = find(rootView, R.id.thumbnail);
    this.banderoleImage = find(rootView, R.id.banderole_image);
    this.dateText = find(rootView, R.id.date_text);
    this.nameText = find(rootView, R.id.name_text);
    this.statusIcon = find(rootView, R.id.status_icon);
    this.activeIcon = find(rootView, R.id.active_icon);
    this.progressContainer = find(rootView, R.id.progress_container);
    // progressbar must be an AnimatedProgressBar and progressbarCenter a plain ProgressBar. A
    // different view type under either id fails with a ClassCastException at this assignment.
    this.progressbar = find(rootView, R.id.progressbar);
    this.progressbarCenter = find(rootView, R.id.progressbar_center);
    this.playPauseIcon = find(rootView, R.id.play_pause_icon);
    this.playPauseButton = find(rootView, R.id.play_pause_button);
    this.selectionIcon = find(rootView, R.id.selection_icon);
    this.selectionOverlay = find(rootView, R.id.selection_overlay);
    this.debugContainer = find(rootView, R.id.debug_container);
    this.issueIdText = find(rootView, R.id.issue_id_text);
    this.subIssuesIcon = find(rootView, R.id.sub_issues_icon);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * T is inferred from the field receiving the result, so the type is checked only when the view
   * is assigned.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }

  @NonNull
  public static IssueItemBinding bind(@NonNull View rootView) {
    // The root must be a ConstraintLayout, or the cast throws before any child lookup.
    return new IssueItemBinding((ConstraintLayout) rootView);
  }
}
