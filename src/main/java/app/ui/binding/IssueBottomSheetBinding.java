/*
 * Binds an issue bottom sheet whose ConstraintLayout root contains a close button, title and body
 * texts, a positive button, a RecyclerView and a barrier. Unlike the other bindings here it has no
 * inflate method. The caller inflates the layout itself and passes the root to bind. bind finds
 * six views by id and fails with a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class IssueBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView bottomSheetText;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Barrier topBarrier;

  private IssueBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView bottomSheetText,
      @NonNull TextView bottomSheetTitle, @NonNull Button positiveButton,
      @NonNull RecyclerView recyclerView, @NonNull Barrier topBarrier) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.bottomSheetText = bottomSheetText;
    this.bottomSheetTitle = bottomSheetTitle;
    this.positiveButton = positiveButton;
    this.recyclerView = recyclerView;
    this.topBarrier = topBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must already be inflated and must be a ConstraintLayout; the cast happens only after
   * all six lookups succeed, so a wrong root type shows up as ClassCastException.
   */
  @NonNull
  public static IssueBottomSheetBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource name.
    int id;
    // id is updated before each lookup, so if close_button and positive_button are both absent the
    // message names close_button, the first one checked.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.issue_bottomsheet_text;
      TextView issueBottomsheetText = ViewBindings.findChildViewById(rootView, id);
      if (issueBottomsheetText == null) {
        break missingId;
      }

      id = R.id.issue_bottomsheet_title;
      TextView issueBottomsheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (issueBottomsheetTitle == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.top_barrier;
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      // The two TextViews are passed text before title, matching the constructor; swapping them
      // would compile and mislabel the fields.
      return new IssueBottomSheetBinding((ConstraintLayout) rootView, closeButton,
          issueBottomsheetText, issueBottomsheetTitle, positiveButton, recyclerview, topBarrier);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
