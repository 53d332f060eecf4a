/*
 * Gives typed access to the views of the audio playlist screen layout, either by inflating
 * activity_audiottsplaylist or by wrapping a view tree that is already inflated. Both inflate
 * overloads end in bind, which looks up eleven children by id, takes the root itself as the
 * content frame, and wraps the included toolbar in its own nested binding. If any lookup fails,
 * bind throws before an instance exists, so every returned binding holds all twelve public views.
 * The views are found once and kept in final fields; no further lookups happen afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class AudioTtsPlaylistBinding implements ViewBinding {
  /**
   * Same object as contentFrame, because bind passes the root view for both constructor arguments.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout accessibilityPlayerContainer;

  @NonNull
  public final AppBarLayout audioAppbar;

  @NonNull
  public final CollapsingToolbarLayout audioCollapsing;

  @NonNull
  public final CoordinatorLayout audioCoordinatorlayout;

  @NonNull
  public final RecyclerView audioRecyclerview;

  @NonNull
  public final LinearLayout audioRoot;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView audioTvCurrentDate;

  @NonNull
  public final TextView audioTvCurrentMutation;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final TintedProgressBar progressLoading;

  /**
   * A nested binding rather than a View: the toolbar's own children are reached through this
   * object's fields, not looked up here.
   */
  @NonNull
  public final ToolbarIncludeBinding toolbar;

  /**
   * Private, so bind is the only way an instance is made, and it calls this only after every
   * lookup has succeeded.
   */
  private AudioTtsPlaylistBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout accessibilityPlayerContainer, @NonNull AppBarLayout audioAppbar,
      @NonNull CollapsingToolbarLayout audioCollapsing,
      @NonNull CoordinatorLayout audioCoordinatorlayout, @NonNull RecyclerView audioRecyclerview,
      @NonNull LinearLayout audioRoot, @NonNull FrameLayout contentFrame,
      @NonNull TextView audioTvCurrentDate, @NonNull TextView audioTvCurrentMutation,
      @NonNull FrameLayout minifiedPlayerContainer, @NonNull TintedProgressBar progressLoading,
      @NonNull ToolbarIncludeBinding toolbar) {
    this.rootView = rootView;
    this.accessibilityPlayerContainer = accessibilityPlayerContainer;
    this.audioAppbar = audioAppbar;
    this.audioCollapsing = audioCollapsing;
    this.audioCoordinatorlayout = audioCoordinatorlayout;
    this.audioRecyclerview = audioRecyclerview;
    this.audioRoot = audioRoot;
    this.contentFrame = contentFrame;
    this.audioTvCurrentDate = audioTvCurrentDate;
    this.audioTvCurrentMutation = audioTvCurrentMutation;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.progressLoading = progressLoading;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioTtsPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioTtsPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attachment is off, so the inflater can still build layout params
    // for the parent's type. Attaching here instead would make inflate return the parent, and bind
    // would then receive the wrong root.
    View root = inflater.inflate(R.layout.activity_audiottsplaylist, parent, false);
    // Passing true needs a non-null parent, because the root is added to it by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioTtsPlaylistBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Each failed lookup breaks out of this labelled block past the return. The id variable still
    // holds the id that failed, and the message below reports it.
    missingId: {
      id = R.id.accessibilityPlayerContainer;
      // Searches the root's descendants, not the root itself. The result type comes from the
      // variable, so a view with this id but a different class throws ClassCastException instead
      // of taking the break.
      FrameLayout accessibilityPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityPlayerContainer == null) {
        break missingId;
      }

      id = R.id.audio_appbar;
      AppBarLayout audioAppbar = ViewBindings.findChildViewById(rootView, id);
      if (audioAppbar == null) {
        break missingId;
      }

      id = R.id.audio_collapsing;
      CollapsingToolbarLayout audioCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (audioCollapsing == null) {
        break missingId;
      }

      id = R.id.audio_coordinatorlayout;
      CoordinatorLayout audioCoordinatorlayout = ViewBindings.findChildViewById(rootView, id);
      if (audioCoordinatorlayout == null) {
        break missingId;
      }

      id = R.id.audio_recyclerview;
      RecyclerView audioRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (audioRecyclerview == null) {
        break missingId;
      }

      id = R.id.audio_root;
      LinearLayout audioRoot = ViewBindings.findChildViewById(rootView, id);
      if (audioRoot == null) {
        break missingId;
      }

      // The root is the content frame. It is cast rather than looked up because the descendant
      // search never matches the root. If the layout's root is not a FrameLayout, this throws
      // ClassCastException.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.audio_tv_current_date;
      TextView audioTvCurrentDate = ViewBindings.findChildViewById(rootView, id);
      if (audioTvCurrentDate == null) {
        break missingId;
      }

      id = R.id.audio_tv_current_mutation;
      TextView audioTvCurrentMutation = ViewBindings.findChildViewById(rootView, id);
      if (audioTvCurrentMutation == null) {
        break missingId;
      }

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any missing view inside the included toolbar makes ToolbarIncludeBinding.bind fail, and
      // that failure propagates out of this method unchanged.
      ToolbarIncludeBinding binding_toolbar = ToolbarIncludeBinding.bind(toolbar);

      return new AudioTtsPlaylistBinding((FrameLayout) rootView, accessibilityPlayerContainer,
          audioAppbar, audioCollapsing, audioCoordinatorlayout, audioRecyclerview, audioRoot,
          contentFrame, audioTvCurrentDate, audioTvCurrentMutation, minifiedPlayerContainer,
          progressLoading, binding_toolbar);
    }
    // getResourceName returns the full package:type/entry form. For example, a missing
    // audio_appbar gives a message ending in id/audio_appbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
