/*
 * Binds a top-article list item whose three TextViews, rank, title and issueInfo, sit under a
 * ConstraintLayout root. inflate builds item_toparticle and passes it to bind. bind looks the
 * texts up in order and throws on the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ToparticleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView issueInfo;

  @NonNull
  public final TextView rank;

  @NonNull
  public final TextView title;

  private ToparticleItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView issueInfo,
      @NonNull TextView rank, @NonNull TextView title) {
    this.rootView = rootView;
    this.issueInfo = issueInfo;
    this.rank = rank;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToparticleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params, while attaching is left to the check below. attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_toparticle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToparticleItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the exception.
    int id;
    // A break skips the constructor, so bind returns only when all three TextViews are found.
    missingId: {
      id = R.id.toparticle_issue_info;
      // The found view is cast to TextView by the assignment, so a non-text view under
      // toparticle_issue_info throws ClassCastException.
      TextView issueInfo = ViewBindings.findChildViewById(rootView, id);
      if (issueInfo == null) {
        break missingId;
      }

      id = R.id.toparticle_rank;
      TextView rank = ViewBindings.findChildViewById(rootView, id);
      if (rank == null) {
        break missingId;
      }

      id = R.id.toparticle_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ToparticleItemBinding((ConstraintLayout) rootView, issueInfo, rank, title);
    }
    // Example: if the first lookup succeeds but toparticle_rank is missing, id is
    // R.id.toparticle_rank and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
