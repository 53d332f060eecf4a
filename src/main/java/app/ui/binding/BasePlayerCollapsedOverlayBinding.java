/*
 * Binds the collapsed player overlay layout: a FrameLayout root whose descendants include title
 * and subtitle texts, close, play and pause buttons, a ConstraintLayout, a barrier, a fragment
 * container, a media3 PlayerView and a seek bar. inflate builds
 * R.layout.view_baseplayer_collapsed_overlay, and bind looks up ten children by id before calling
 * the private constructor. bind reuses the root itself as container. Only the three-argument
 * inflate exists, so callers always state parent and attachment. A missing child makes bind throw
 * a NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class BasePlayerCollapsedOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView currentTitleText;

  @NonNull
  public final TextView subTitleText;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ConstraintLayout collapsedRoot;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton playButton;

  /**
   * Barrier is a ConstraintLayout helper that positions other views from its referenced views
   * rather than drawing anything itself.
   */
  @NonNull
  public final Barrier playPauseBarrier;

  /**
   * media3 PlayerView; this binding does not attach a Player to it.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final AppCompatSeekBar ttsSeekBar;

  private BasePlayerCollapsedOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull TextView currentTitleText, @NonNull TextView subTitleText,
      @NonNull FrameLayout container, @NonNull ImageButton closeButton,
      @NonNull ConstraintLayout collapsedRoot, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ImageButton pauseButton, @NonNull ImageButton playButton,
      @NonNull Barrier playPauseBarrier, @NonNull PlayerView playerView,
      @NonNull AppCompatSeekBar ttsSeekBar) {
    this.rootView = rootView;
    this.currentTitleText = currentTitleText;
    this.subTitleText = subTitleText;
    this.container = container;
    this.closeButton = closeButton;
    this.collapsedRoot = collapsedRoot;
    this.fragmentContainer = fragmentContainer;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.playPauseBarrier = playPauseBarrier;
    this.playerView = playerView;
    this.ttsSeekBar = ttsSeekBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BasePlayerCollapsedOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params since attachToRoot is false; addView attaches when
    // asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_baseplayer_collapsed_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasePlayerCollapsedOverlayBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource name.
    int id;
    // Lookups run in a fixed order with id updated first. For example, a layout missing both
    // buttons reports pauseImageButton, not playImageButton, because pause is checked first.
    missingId: {
      id = R.id.audioCurrentTitleTextView;
      TextView currentTitleText = ViewBindings.findChildViewById(rootView, id);
      if (currentTitleText == null) {
        break missingId;
      }

      id = R.id.audioSubTitleTextView;
      TextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      // No lookup for the container: the root itself is reused and also becomes rootView at
      // construction, so the root must be a FrameLayout.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.collapsedAudioPlayerRoot;
      ConstraintLayout collapsedRoot = ViewBindings.findChildViewById(rootView, id);
      if (collapsedRoot == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.pauseImageButton;
      ImageButton pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.playImageButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playPauseBarrier;
      Barrier playPauseBarrier = ViewBindings.findChildViewById(rootView, id);
      if (playPauseBarrier == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.tts_seekbar;
      AppCompatSeekBar ttsSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (ttsSeekbar == null) {
        break missingId;
      }

      // Two TextViews, three ImageButtons and two FrameLayouts are passed by position, so a swap
      // among same-typed arguments compiles and binds the wrong view; match the constructor's
      // order.
      return new BasePlayerCollapsedOverlayBinding((FrameLayout) rootView, currentTitleText,
          subTitleText, container, closeButton, collapsedRoot, fragmentContainer, pauseButton,
          playButton, playPauseBarrier, playerView, ttsSeekbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
