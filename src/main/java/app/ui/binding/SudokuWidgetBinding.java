/*
 * Binds a sudoku widget whose root is a ConstraintLayout containing an included no-image layout
 * wrapped in its own binding, a progress bar, an image, a body text and a title. Only bind exists:
 * it walks the ids in order, casts the root for contentLayout, and throws naming the first missing
 * id. contentLayout and getRoot return the same object.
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

import at.apa.pdfwlclient.whitelabel.R;

public final class SudokuWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as SingleConstraintLayoutBinding, the binding for the included view, not the view
   * itself.
   */
  @NonNull
  public final SingleConstraintLayoutBinding noImageInclude;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView titleText;

  private SudokuWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull SingleConstraintLayoutBinding noImageInclude, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView logoImage,
      @NonNull TextView textView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.noImageInclude = noImageInclude;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
    this.logoImage = logoImage;
    this.textView = textView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SudokuWidgetBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // The included view is checked first; if it is absent, no other lookup runs and
      // no_image_include is the id reported.
      id = R.id.no_image_include;
      View noImageInclude = ViewBindings.findChildViewById(rootView, id);
      if (noImageInclude == null) {
        break missingId;
      }
      // SingleConstraintLayoutBinding.bind runs before the progress bar lookup, so anything it
      // throws surfaces before this binding checks its own remaining ids.
      SingleConstraintLayoutBinding binding_noImageInclude = SingleConstraintLayoutBinding.bind(noImageInclude);

      id = R.id.progressbar_center;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // contentLayout is the root itself, cast rather than looked up, because child lookups never
      // match the root.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.widget_sudoku_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.widget_sudoku_text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.widget_sudoku_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new SudokuWidgetBinding((ConstraintLayout) rootView, binding_noImageInclude,
          progressBar, contentLayout, logoImage, textView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
