/*
 * Wraps an already inflated offline information view: a ConstraintLayout root with an icon, three
 * text views and two buttons. Only bind is offered, so the view tree comes from elsewhere, for
 * example an include resolved by another binding. bind checks six ids in order and throws on the
 * first missing one, so an instance always holds all six views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class OfflineInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The two buttons are separate required views. Removing either one from the layout makes bind
   * throw.
   */
  @NonNull
  public final Button goToIssuesButton;

  @NonNull
  public final ImageView ivOfflineinfoIcon;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView tvOfflineinfoHeader;

  @NonNull
  public final TextView tvOfflineinfoSubheader;

  @NonNull
  public final TextView tvOfflineinfoText;

  /**
   * Private and only reached from bind after all six lookups succeed, so no field is ever null.
   */
  private OfflineInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button goToIssuesButton,
      @NonNull ImageView ivOfflineinfoIcon, @NonNull Button positiveButton,
      @NonNull TextView tvOfflineinfoHeader, @NonNull TextView tvOfflineinfoSubheader,
      @NonNull TextView tvOfflineinfoText) {
    this.rootView = rootView;
    this.goToIssuesButton = goToIssuesButton;
    this.ivOfflineinfoIcon = ivOfflineinfoIcon;
    this.positiveButton = positiveButton;
    this.tvOfflineinfoHeader = tvOfflineinfoHeader;
    this.tvOfflineinfoSubheader = tvOfflineinfoSubheader;
    this.tvOfflineinfoText = tvOfflineinfoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Callers pass the root of the included layout, not its parent. The descendant search would also
   * find these ids deeper down, but the root cast below requires this view to be a
   * ConstraintLayout.
   */
  @NonNull
  public static OfflineInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    missingId: {
      // Lookups run in field order, buttons and icon first. When several views are missing, the
      // first of these in order is the one reported.
      id = R.id.go_to_issues_button;
      Button goToIssuesButton = ViewBindings.findChildViewById(rootView, id);
      if (goToIssuesButton == null) {
        break missingId;
      }

      id = R.id.iv_offlineinfo_icon;
      ImageView ivOfflineinfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOfflineinfoIcon == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.tv_offlineinfo_header;
      TextView tvOfflineinfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineinfoHeader == null) {
        break missingId;
      }

      id = R.id.tv_offlineinfo_subheader;
      TextView tvOfflineinfoSubheader = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineinfoSubheader == null) {
        break missingId;
      }

      id = R.id.tv_offlineinfo_text;
      TextView tvOfflineinfoText = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineinfoText == null) {
        break missingId;
      }

      // The two Button arguments and the three TextView arguments are matched by position.
      // Reordering them would still compile but would bind each field to the wrong view.
      return new OfflineInfoBinding((ConstraintLayout) rootView, goToIssuesButton, ivOfflineinfoIcon,
          positiveButton, tvOfflineinfoHeader, tvOfflineinfoSubheader, tvOfflineinfoText);
    }
    // The resource name of the failed id, such as the one for tv_offlineinfo_text, is appended to
    // a fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
