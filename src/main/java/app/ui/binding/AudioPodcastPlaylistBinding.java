/*
 * Wraps the audio podcast playlist layout in typed references: an app bar with a collapsing
 * toolbar, a coordinator layout, a RecyclerView, two header texts, a progress bar, a frame for a
 * minified player and the toolbar include. inflate builds R.layout.activity_audiopodcastplaylist
 * and hands the root to bind. bind looks up ten views by id in a fixed order, wraps the toolbar
 * include in its own binding and passes everything to the private constructor. The layout root
 * must be a FrameLayout, since it is stored both as rootView and as rootContainer. A missing view
 * makes bind throw rather than return a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class AudioPodcastPlaylistBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A FrameLayout looked up below the root by R.id.audio_root; unlike rootContainer it is not the
   * root view itself.
   */
  @NonNull
  public final FrameLayout audioRoot;

  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final TextView listHeaderSubtitle;

  @NonNull
  public final TextView listHeaderTitle;

  /**
   * Frame looked up by R.id.minifiedPlayerContainer; this binding only exposes it and places
   * nothing inside it.
   */
  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final TintedProgressBar progressBar;

  @NonNull
  public final ToolbarIncludeBinding toolbar;

  private AudioPodcastPlaylistBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView recyclerView,
      @NonNull FrameLayout audioRoot, @NonNull FrameLayout rootContainer,
      @NonNull TextView listHeaderSubtitle, @NonNull TextView listHeaderTitle,
      @NonNull FrameLayout minifiedPlayerContainer, @NonNull TintedProgressBar progressBar,
      @NonNull ToolbarIncludeBinding toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
    this.audioRoot = audioRoot;
    this.rootContainer = rootContainer;
    this.listHeaderSubtitle = listHeaderSubtitle;
    this.listHeaderTitle = listHeaderTitle;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPodcastPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root is built without container layout params and left for
    // the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPodcastPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, so the parent only shapes
    // layout params; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_audiopodcastplaylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPodcastPlaylistBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource name.
    int id;
    // Ten lookups run in this order and id always holds the one just tried, so the exception names
    // only the first absent view; later absent views surface one at a time as each earlier one is
    // restored.
    missingId: {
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
      FrameLayout audioRoot = ViewBindings.findChildViewById(rootView, id);
      if (audioRoot == null) {
        break missingId;
      }

      // Stored twice, as rootView and rootContainer; the cast fails with ClassCastException if the
      // layout root is not a FrameLayout.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.audio_tv_listheader_subtitle;
      TextView audioTvListheaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTvListheaderSubtitle == null) {
        break missingId;
      }

      id = R.id.audio_tv_listheader_title;
      TextView audioTvListheaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTvListheaderTitle == null) {
        break missingId;
      }

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      View toolbarinclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // The include's root is handed to ToolbarIncludeBinding.bind, the same path
      // AudioPodcastDetailsBinding uses for its toolbar.
      ToolbarIncludeBinding binding_toolbar = ToolbarIncludeBinding.bind(toolbarinclude);

      // Arguments are positional and several share a type, such as the two TextViews and the
      // FrameLayouts, so swapping them still compiles and binds the wrong view; keep this order in
      // step with the constructor.
      return new AudioPodcastPlaylistBinding((FrameLayout) rootView, audioAppbar, audioCollapsing,
          audioCoordinatorlayout, audioRecyclerview, audioRoot, rootContainer,
          audioTvListheaderSubtitle, audioTvListheaderTitle, minifiedPlayerContainer, progressBar,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
