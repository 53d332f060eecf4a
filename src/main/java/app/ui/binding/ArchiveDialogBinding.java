/*
 * Binds the views of an archive dialog layout: a title text, three buttons, an end-date text and a
 * DatePicker under a ConstraintLayout root. bind looks up the six children by id in the order they
 * are declared, and builds the binding through the private constructor only when all of them are
 * present. The first absent id ends the search and becomes the text of a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ArchiveDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView customTitle;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button neutralButton;

  @NonNull
  public final Button positiveButton;

  /**
   * Found by R.id.v4shelf_dialog_archive_enddate; the field name does not follow the id.
   */
  @NonNull
  public final TextView enddateText;

  @NonNull
  public final DatePicker archivePicker;

  private ArchiveDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView customTitle,
      @NonNull Button negativeButton, @NonNull Button neutralButton, @NonNull Button positiveButton,
      @NonNull TextView enddateText, @NonNull DatePicker archivePicker) {
    this.rootView = rootView;
    this.customTitle = customTitle;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.positiveButton = positiveButton;
    this.enddateText = enddateText;
    this.archivePicker = archivePicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArchiveDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id is reassigned just before each lookup, so a missing child is reported by its own id; if
    // neutral_button is absent, the message names neutral_button even when positive_button is
    // missing too.
    missingId: {
      id = R.id.custom_title;
      TextView customTitle = ViewBindings.findChildViewById(rootView, id);
      if (customTitle == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.neutral_button;
      Button neutralButton = ViewBindings.findChildViewById(rootView, id);
      if (neutralButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.v4shelf_dialog_archive_enddate;
      TextView enddateText = ViewBindings.findChildViewById(rootView, id);
      if (enddateText == null) {
        break missingId;
      }

      id = R.id.v4shelf_dialog_archive_picker;
      // findChildViewById is generic, so this assignment casts to DatePicker; a view of another
      // class under this id throws ClassCastException instead of the missing-view error.
      DatePicker archivePicker = ViewBindings.findChildViewById(rootView, id);
      if (archivePicker == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every lookup has succeeded, so a
      // wrong root type surfaces as ClassCastException at the end.
      return new ArchiveDialogBinding((ConstraintLayout) rootView, customTitle, negativeButton,
          neutralButton, positiveButton, enddateText, archivePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
