/*
 * Wraps an inflated tooltip layout whose root is a ConstraintLayout, exposing an icon, three text
 * views, and a positive and a negative button. bind is the only entry point. It checks each id in
 * a fixed order and builds the instance only when all are found; otherwise it throws an exception
 * naming the first absent id.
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

public final class TooltipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView tooltipIcon;

  /**
   * Both buttons are required by bind, and bind does not change the visibility of either one.
   */
  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView tooltipHeader;

  @NonNull
  public final TextView tooltipSubheader;

  @NonNull
  public final TextView tooltipText;

  private TooltipBinding(@NonNull ConstraintLayout root, @NonNull ImageView tooltipIcon,
      @NonNull Button negativeButton, @NonNull Button positiveButton,
      @NonNull TextView tooltipHeader, @NonNull TextView tooltipSubheader,
      @NonNull TextView tooltipText) {
    this.root = root;
    this.tooltipIcon = tooltipIcon;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.tooltipHeader = tooltipHeader;
    this.tooltipSubheader = tooltipSubheader;
    this.tooltipText = tooltipText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TooltipBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    missingId: {
      // id is set before each lookup. For example, if tv_tooltip_subheader is missing, the icon,
      // both buttons and the header pass, and the message names tv_tooltip_subheader.
      id = R.id.iv_tooltip_icon;
      ImageView tooltipIcon = ViewBindings.findChildViewById(rootView, id);
      if (tooltipIcon == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // The header, subheader and text are all required, so an empty subheader must still exist in
      // the layout as a view.
      id = R.id.tv_tooltip_header;
      TextView tooltipHeader = ViewBindings.findChildViewById(rootView, id);
      if (tooltipHeader == null) {
        break missingId;
      }

      id = R.id.tv_tooltip_subheader;
      TextView tooltipSubheader = ViewBindings.findChildViewById(rootView, id);
      if (tooltipSubheader == null) {
        break missingId;
      }

      id = R.id.tv_tooltip_text;
      TextView tooltipText = ViewBindings.findChildViewById(rootView, id);
      if (tooltipText == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new TooltipBinding((ConstraintLayout) rootView, tooltipIcon, negativeButton,
          positiveButton, tooltipHeader, tooltipSubheader, tooltipText);
    }
    // The resource name has the package:type/entry form, giving a message like "Missing required
    // view with ID: <package>:id/negative_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
