/*
 * Binds the filter dialog's views: the title and section headers, the region list, the time-range
 * chips and their group, and the cancel, OK and reset buttons. Unlike the other bindings, it has
 * no inflate method, so the caller must inflate the layout and pass its root to bind. bind
 * resolves each child in a fixed order and either returns a fully populated binding or throws with
 * the name of the first missing child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class FilterDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  /**
   * A child container found by ID, distinct from the root even though both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout buttonLayout;

  @NonNull
  public final MaterialButton okButton;

  @NonNull
  public final MaterialButton resetButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView regionHeader;

  @NonNull
  public final Chip ownRange;

  @NonNull
  public final TextView timerangeAvailableSince;

  @NonNull
  public final Chip timerangeEverything;

  /**
   * The group that holds the time-range chips; the individual chips are looked up separately and
   * exposed in their own fields.
   */
  @NonNull
  public final ChipGroup timerangeChipGroup;

  @NonNull
  public final Chip timerangeLastMonth;

  @NonNull
  public final Chip timerangeLastQuartal;

  @NonNull
  public final Chip timerangeLastWeek;

  @NonNull
  public final Chip timerangeLastYear;

  @NonNull
  public final TextView timerangeHeader;

  @NonNull
  public final TextView timerangeOwnrangeDescription;

  @NonNull
  public final TextView title;

  /**
   * Arguments are matched by position, and their order differs from the lookup order in bind. Many
   * parameters share a type (six Chips, five TextViews, three MaterialButtons), so swapping two of
   * them still compiles and silently binds the wrong view.
   */
  private FilterDialogBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton cancelButton,
      @NonNull FrameLayout buttonLayout, @NonNull MaterialButton okButton,
      @NonNull MaterialButton resetButton, @NonNull RecyclerView recyclerView,
      @NonNull TextView regionHeader, @NonNull Chip ownRange,
      @NonNull TextView timerangeAvailableSince, @NonNull Chip timerangeEverything,
      @NonNull ChipGroup timerangeChipGroup, @NonNull Chip timerangeLastMonth,
      @NonNull Chip timerangeLastQuartal, @NonNull Chip timerangeLastWeek,
      @NonNull Chip timerangeLastYear, @NonNull TextView timerangeHeader,
      @NonNull TextView timerangeOwnrangeDescription, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.buttonLayout = buttonLayout;
    this.okButton = okButton;
    this.resetButton = resetButton;
    this.recyclerView = recyclerView;
    this.regionHeader = regionHeader;
    this.ownRange = ownRange;
    this.timerangeAvailableSince = timerangeAvailableSince;
    this.timerangeEverything = timerangeEverything;
    this.timerangeChipGroup = timerangeChipGroup;
    this.timerangeLastMonth = timerangeLastMonth;
    this.timerangeLastQuartal = timerangeLastQuartal;
    this.timerangeLastWeek = timerangeLastWeek;
    this.timerangeLastYear = timerangeLastYear;
    this.timerangeHeader = timerangeHeader;
    this.timerangeOwnrangeDescription = timerangeOwnrangeDescription;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The only entry point. The given view must already be the inflated filter dialog root, because
   * no inflate method exists here.
   */
  @NonNull
  public static FilterDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so a break leaves id naming the first
    // failure. Lookups follow this sequence, not the field order: if both filter_title and
    // ownrange are missing, the message names filter_title, because it is searched first.
    missingId: {
      id = R.id.filter_button_cancel;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.filter_button_ok;
      MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.filter_button_reset;
      MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      // buttonLayout is searched after the three buttons. When a button is missing, the message
      // names that button even if the layout is also absent.
      id = R.id.filter_buttonlayout;
      FrameLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.filter_recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.filter_region_header;
      TextView regionHeader = ViewBindings.findChildViewById(rootView, id);
      if (regionHeader == null) {
        break missingId;
      }

      id = R.id.filter_timerange_availablesince;
      TextView timerangeAvailableSince = ViewBindings.findChildViewById(rootView, id);
      if (timerangeAvailableSince == null) {
        break missingId;
      }

      id = R.id.filter_timerange_chipgroup;
      ChipGroup timerangeChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (timerangeChipGroup == null) {
        break missingId;
      }

      id = R.id.filter_timerange_header;
      TextView timerangeHeader = ViewBindings.findChildViewById(rootView, id);
      if (timerangeHeader == null) {
        break missingId;
      }

      id = R.id.filter_timerange_ownrange_description;
      TextView timerangeOwnrangeDescription = ViewBindings.findChildViewById(rootView, id);
      if (timerangeOwnrangeDescription == null) {
        break missingId;
      }

      id = R.id.filter_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The chip lookups come last, so one missing chip is reported only after every header,
      // button and list has been found.
      id = R.id.ownrange;
      Chip ownRange = ViewBindings.findChildViewById(rootView, id);
      if (ownRange == null) {
        break missingId;
      }

      id = R.id.timerange_everything;
      Chip timerangeEverything = ViewBindings.findChildViewById(rootView, id);
      if (timerangeEverything == null) {
        break missingId;
      }

      id = R.id.timerange_lastmonth;
      Chip timerangeLastMonth = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastMonth == null) {
        break missingId;
      }

      id = R.id.timerange_lastquartal;
      Chip timerangeLastQuartal = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastQuartal == null) {
        break missingId;
      }

      id = R.id.timerange_lastweek;
      Chip timerangeLastWeek = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastWeek == null) {
        break missingId;
      }

      id = R.id.timerange_lastyear;
      Chip timerangeLastYear = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastYear == null) {
        break missingId;
      }

      // The root must be a FrameLayout; otherwise this cast throws ClassCastException rather than
      // the missing-view exception below.
      return new FilterDialogBinding((FrameLayout) rootView, cancelButton, buttonLayout, okButton,
          resetButton, recyclerView, regionHeader, ownRange, timerangeAvailableSince,
          timerangeEverything, timerangeChipGroup, timerangeLastMonth, timerangeLastQuartal,
          timerangeLastWeek, timerangeLastYear, timerangeHeader, timerangeOwnrangeDescription,
          title);
    }
    // Converts the stored numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
