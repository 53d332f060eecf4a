/*
 * Binds the region selection screen. inflate creates the layout and bind resolves two guidelines,
 * the included no-connection layout, a progress bar, the header and body text, the next button and
 * the region list. The included layout is wrapped by NoConnectionLayoutBinding.bind partway
 * through the sequence, so callers reach its children through a nested binding. If any required
 * child is missing, bind throws with its resource name instead of returning.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class RegionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  /**
   * A nested binding rather than a view; its own fields expose the included layout's children.
   */
  @NonNull
  public final NoConnectionLayoutBinding noConnectionLayout;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final TextView regionHeader;

  @NonNull
  public final Button regionNext;

  @NonNull
  public final RecyclerView regionRecyclerView;

  @NonNull
  public final TextView regionText;

  /**
   * Private, so instances come only from bind, after each view has been checked for null.
   */
  private RegionsBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull NoConnectionLayoutBinding noConnectionLayout,
      @NonNull TintedProgressBar progressLoading, @NonNull TextView regionHeader,
      @NonNull Button regionNext, @NonNull RecyclerView regionRecyclerView,
      @NonNull TextView regionText) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.noConnectionLayout = noConnectionLayout;
    this.progressLoading = progressLoading;
    this.regionHeader = regionHeader;
    this.regionNext = regionNext;
    this.regionRecyclerView = regionRecyclerView;
    this.regionText = regionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_regions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegionsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so after a break it names the first
    // missing child; nothing after that child is searched.
    missingId: {
      id = R.id.guideline20p;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline80p;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      // The include is located as a plain View first, then handed to
      // NoConnectionLayoutBinding.bind. Any exception from that call propagates before
      // progress_loading and the later views are checked.
      id = R.id.no_connection_layout;
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      NoConnectionLayoutBinding binding_noConnectionLayout = NoConnectionLayoutBinding.bind(noConnectionLayout);

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.region_header;
      TextView regionHeader = ViewBindings.findChildViewById(rootView, id);
      if (regionHeader == null) {
        break missingId;
      }

      id = R.id.region_next;
      Button regionNext = ViewBindings.findChildViewById(rootView, id);
      if (regionNext == null) {
        break missingId;
      }

      id = R.id.region_recyclerview;
      RecyclerView regionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (regionRecyclerView == null) {
        break missingId;
      }

      id = R.id.region_text;
      TextView regionText = ViewBindings.findChildViewById(rootView, id);
      if (regionText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups have succeeded.
      return new RegionsBinding((ConstraintLayout) rootView, guidelineEnd, guidelineStart,
          binding_noConnectionLayout, progressLoading, regionHeader, regionNext, regionRecyclerView,
          regionText);
    }
    // Maps the numeric ID back to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
