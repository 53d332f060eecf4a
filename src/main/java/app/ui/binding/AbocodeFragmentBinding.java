/*
 * Holds typed references to the views of the fragment_abocode layout, found once so callers don't
 * repeat id lookups. inflate builds the view tree from that layout and hands its root to bind.
 * bind resolves each child id in turn and either returns a filled instance or throws, naming the
 * first id it could not find. The included no-connection view is wrapped in its own
 * NoConnectionLayoutBinding, so its children are reached through that nested object. All fields
 * are final and set only by the private constructor, so an instance never changes after bind
 * returns.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 */
public final class AbocodeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText abocodeEditText;

  @NonNull
  public final TextView abocodeHeader;

  @NonNull
  public final TextInputLayout abocodeInputLayout;

  @NonNull
  public final Button abocodeNextButton;

  @NonNull
  public final RecyclerView abocodeRecyclerView;

  @NonNull
  public final TextView abocodeText;

  @NonNull
  public final Guideline guidelineTop10;

  @NonNull
  public final Guideline guideline20;

  @NonNull
  public final Guideline guideline80;

  /**
   * Wraps the included no-connection view instead of exposing it as a plain View, giving access to
   * that layout's own children.
   */
  @NonNull
  public final NoConnectionLayoutBinding noConnectionBinding;

  @NonNull
  public final TintedProgressBar progressBar;

  private AbocodeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText abocodeEditText, @NonNull TextView abocodeHeader,
      @NonNull TextInputLayout abocodeInputLayout, @NonNull Button abocodeNextButton,
      @NonNull RecyclerView abocodeRecyclerView, @NonNull TextView abocodeText,
      @NonNull Guideline guidelineTop10, @NonNull Guideline guideline20,
      @NonNull Guideline guideline80, @NonNull NoConnectionLayoutBinding noConnectionBinding,
      @NonNull TintedProgressBar progressBar) {
    this.rootView = rootView;
    this.abocodeEditText = abocodeEditText;
    this.abocodeHeader = abocodeHeader;
    this.abocodeInputLayout = abocodeInputLayout;
    this.abocodeNextButton = abocodeNextButton;
    this.abocodeRecyclerView = abocodeRecyclerView;
    this.abocodeText = abocodeText;
    this.guidelineTop10 = guidelineTop10;
    this.guideline20 = guideline20;
    this.guideline80 = guideline80;
    this.noConnectionBinding = noConnectionBinding;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbocodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because with true the inflater returns
    // the parent rather than the new layout root, and bind would then search the wrong view; the
    // parent is still passed so the root gets layout params from it.
    View root = inflater.inflate(R.layout.fragment_abocode, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbocodeFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // The lookups run in declaration order and the first null ends the block at once, so only one
    // missing id is reported even when several views are absent; the return inside the block is
    // the only way to skip the throw below.
    missingId: {
      id = R.id.abocode;
      TextInputEditText abocodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (abocodeEditText == null) {
        break missingId;
      }

      id = R.id.abocode_header;
      TextView abocodeHeader = ViewBindings.findChildViewById(rootView, id);
      if (abocodeHeader == null) {
        break missingId;
      }

      id = R.id.abocode_input;
      TextInputLayout abocodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (abocodeInputLayout == null) {
        break missingId;
      }

      id = R.id.abocode_next;
      Button abocodeNextButton = ViewBindings.findChildViewById(rootView, id);
      if (abocodeNextButton == null) {
        break missingId;
      }

      id = R.id.abocode_recyclerview;
      RecyclerView abocodeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (abocodeRecyclerView == null) {
        break missingId;
      }

      id = R.id.abocode_text;
      TextView abocodeText = ViewBindings.findChildViewById(rootView, id);
      if (abocodeText == null) {
        break missingId;
      }

      id = R.id.guideline10p_h;
      Guideline guidelineTop10 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop10 == null) {
        break missingId;
      }

      id = R.id.guideline20p;
      Guideline guideline20 = ViewBindings.findChildViewById(rootView, id);
      if (guideline20 == null) {
        break missingId;
      }

      id = R.id.guideline80p;
      Guideline guideline80 = ViewBindings.findChildViewById(rootView, id);
      if (guideline80 == null) {
        break missingId;
      }

      // The no_connection_layout view is found as a plain View and then passed to
      // NoConnectionLayoutBinding.bind, so the nested binding is built from the included subtree.
      id = R.id.no_connection_layout;
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      NoConnectionLayoutBinding binding_noConnectionBinding = NoConnectionLayoutBinding.bind(noConnectionLayout);

      id = R.id.progress_loading;
      TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new AbocodeFragmentBinding((ConstraintLayout) rootView, abocodeEditText, abocodeHeader,
          abocodeInputLayout, abocodeNextButton, abocodeRecyclerView, abocodeText, guidelineTop10,
          guideline20, guideline80, binding_noConnectionBinding, progressBar);
    }
    // id still holds the lookup that failed. For example, a missing abocode_header gives a message
    // ending in "id/abocode_header", since getResourceName returns the package, type and entry
    // name of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
