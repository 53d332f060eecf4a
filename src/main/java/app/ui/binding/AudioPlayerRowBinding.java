/*
 * Maps the audio player row layout onto typed view references. inflate builds the view tree and
 * hands its root to bind, which looks up every required child by resource ID and passes them to
 * the private constructor. A caller either gets a binding whose view fields are all non-null or an
 * exception naming the first child that could not be found. The text views, play and pause
 * buttons, selection view and barriers are public final fields, so a row can be updated without
 * repeated lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPlayerRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View audioDivider;

  @NonNull
  public final TextView audioInfo;

  @NonNull
  public final TextView audioLead;

  /**
   * Not found by a child lookup: bind casts the root itself into this field, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView audioPodcastDuration;

  @NonNull
  public final View audioSelection;

  @NonNull
  public final TextView audioTitle;

  @NonNull
  public final TextView audioTtsDuration;

  @NonNull
  public final Barrier bottomPlayPauseBarrier;

  @NonNull
  public final ImageButton pauseImageButton;

  @NonNull
  public final ImageButton playImageButton;

  @NonNull
  public final Barrier topPlayPauseBarrier;

  /**
   * Private, so every instance comes through bind, which has already checked each argument for
   * null.
   */
  private AudioPlayerRowBinding(@NonNull ConstraintLayout rootView, @NonNull View audioDivider,
      @NonNull TextView audioInfo, @NonNull TextView audioLead,
      @NonNull ConstraintLayout container, @NonNull TextView audioPodcastDuration,
      @NonNull View audioSelection, @NonNull TextView audioTitle, @NonNull TextView audioTtsDuration,
      @NonNull Barrier bottomPlayPauseBarrier, @NonNull ImageButton pauseImageButton,
      @NonNull ImageButton playImageButton, @NonNull Barrier topPlayPauseBarrier) {
    this.rootView = rootView;
    this.audioDivider = audioDivider;
    this.audioInfo = audioInfo;
    this.audioLead = audioLead;
    this.container = container;
    this.audioPodcastDuration = audioPodcastDuration;
    this.audioSelection = audioSelection;
    this.audioTitle = audioTitle;
    this.audioTtsDuration = audioTtsDuration;
    this.bottomPlayPauseBarrier = bottomPlayPauseBarrier;
    this.pauseImageButton = pauseImageButton;
    this.playImageButton = playImageButton;
    this.topPlayPauseBarrier = topPlayPauseBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params that fit it, while false stops the
    // inflater from attaching the view; attaching happens below only when asked.
    View root = inflater.inflate(R.layout.item_audioplayer_row, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerRowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its resource ID in id before searching, so breaking out of this labeled
    // block leaves id holding the first missing child. Lookups run in a fixed order and stop at
    // the first miss: with audio_info absent, audio_lead and everything after it are never
    // searched.
    missingId: {
      id = R.id.audio_divider;
      View audioDivider = ViewBindings.findChildViewById(rootView, id);
      if (audioDivider == null) {
        break missingId;
      }

      id = R.id.audio_info;
      TextView audioInfo = ViewBindings.findChildViewById(rootView, id);
      if (audioInfo == null) {
        break missingId;
      }

      id = R.id.audio_lead;
      TextView audioLead = ViewBindings.findChildViewById(rootView, id);
      if (audioLead == null) {
        break missingId;
      }

      // The root is reused here because findChildViewById searches the root's descendants, not the
      // root itself; a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.audio_podcast_duration;
      TextView audioPodcastDuration = ViewBindings.findChildViewById(rootView, id);
      if (audioPodcastDuration == null) {
        break missingId;
      }

      id = R.id.audio_selection;
      View audioSelection = ViewBindings.findChildViewById(rootView, id);
      if (audioSelection == null) {
        break missingId;
      }

      id = R.id.audio_title;
      TextView audioTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTitle == null) {
        break missingId;
      }

      id = R.id.audio_tts_duration;
      TextView audioTtsDuration = ViewBindings.findChildViewById(rootView, id);
      if (audioTtsDuration == null) {
        break missingId;
      }

      id = R.id.bottomPlayPauseBarrier;
      Barrier bottomPlayPauseBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlayPauseBarrier == null) {
        break missingId;
      }

      id = R.id.pauseImageButton;
      ImageButton pauseImageButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseImageButton == null) {
        break missingId;
      }

      id = R.id.playImageButton;
      ImageButton playImageButton = ViewBindings.findChildViewById(rootView, id);
      if (playImageButton == null) {
        break missingId;
      }

      id = R.id.topPlayPauseBarrier;
      Barrier topPlayPauseBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topPlayPauseBarrier == null) {
        break missingId;
      }

      return new AudioPlayerRowBinding((ConstraintLayout) rootView, audioDivider, audioInfo,
          audioLead, container, audioPodcastDuration, audioSelection, audioTitle, audioTtsDuration,
          bottomPlayPauseBarrier, pauseImageButton, playImageButton, topPlayPauseBarrier);
    }
    // getResourceName turns the numeric ID back into its package:type/entry form, so a missing
    // audio_title yields a message ending in id/audio_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
