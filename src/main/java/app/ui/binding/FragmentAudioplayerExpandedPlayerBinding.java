/*
 * Binds the expanded audio player screen: playback buttons, play and pause images, title texts, a
 * cover image, a seek bar, a media3 PlayerView, and playlist, settings, close and collapse
 * buttons. inflate creates the fragment_audioplayer_expanded_player tree and passes it to bind.
 * bind resolves seventeen children one by one and stops at the first absent one with an exception
 * naming its id. The root ConstraintLayout is stored twice, as the private root returned by
 * getRoot and as the public rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class FragmentAudioplayerExpandedPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton forwardButton;

  /**
   * Looked up as an ImageView under audio_btn_pause, unlike the forward, rewind and skip controls,
   * which are ImageButtons; playImage is likewise an ImageView.
   */
  @NonNull
  public final ImageView pauseImage;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final ImageButton rewindButton;

  @NonNull
  public final ImageButton skipNextButton;

  @NonNull
  public final ImageButton skipPreviousButton;

  @NonNull
  public final LinearLayout controlsContainer;

  @NonNull
  public final TextView currentTitle;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Declared as an ImageButton but found under the id collapseImageView, so the view with that id
   * must be an ImageButton or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ImageButton collapseButton;

  @NonNull
  public final ImageView coverImage;

  /**
   * The same object as the private rootView, exposed publicly. It comes from casting the root, not
   * from a child lookup, so it has no missing-id case.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageButton playlistButton;

  @NonNull
  public final ImageButton settingsButton;

  /**
   * Resolved from tts_seekbar, so the view with that id must be an AppCompatSeekBar.
   */
  @NonNull
  public final AppCompatSeekBar seekBar;

  /**
   * Parameters follow the lookup order in bind. rootLayout sits between coverImage and playerView,
   * the point where bind takes it from the root.
   */
  private FragmentAudioplayerExpandedPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton forwardButton, @NonNull ImageView pauseImage,
      @NonNull ImageView playImage, @NonNull ImageButton rewindButton,
      @NonNull ImageButton skipNextButton, @NonNull ImageButton skipPreviousButton,
      @NonNull LinearLayout controlsContainer, @NonNull TextView currentTitle,
      @NonNull TextView subTitle, @NonNull LinearLayout titleContainer,
      @NonNull ImageButton closeButton, @NonNull ImageButton collapseButton,
      @NonNull ImageView coverImage, @NonNull ConstraintLayout rootLayout,
      @NonNull PlayerView playerView, @NonNull ImageButton playlistButton,
      @NonNull ImageButton settingsButton, @NonNull AppCompatSeekBar seekBar) {
    this.rootView = rootView;
    this.forwardButton = forwardButton;
    this.pauseImage = pauseImage;
    this.playImage = playImage;
    this.rewindButton = rewindButton;
    this.skipNextButton = skipNextButton;
    this.skipPreviousButton = skipPreviousButton;
    this.controlsContainer = controlsContainer;
    this.currentTitle = currentTitle;
    this.subTitle = subTitle;
    this.titleContainer = titleContainer;
    this.closeButton = closeButton;
    this.collapseButton = collapseButton;
    this.coverImage = coverImage;
    this.rootLayout = rootLayout;
    this.playerView = playerView;
    this.playlistButton = playlistButton;
    this.settingsButton = settingsButton;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioplayerExpandedPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params without attaching. attachToParent true requires a non-null parent
    // for the addView call below.
    View root = inflater.inflate(R.layout.fragment_audioplayer_expanded_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioplayerExpandedPlayerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the exception.
    int id;
    // Any break below leaves the block before the constructor, so a returned binding never holds a
    // null view. When several views are absent, the order of lookups decides which id is reported.
    missingId: {
      id = R.id.audio_btn_forward;
      // findChildViewById infers its type from the assignment. A view found under
      // audio_btn_forward that is not an ImageButton raises ClassCastException here rather than
      // the missing-view message.
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.audio_btn_pause;
      ImageView pauseImage = ViewBindings.findChildViewById(rootView, id);
      if (pauseImage == null) {
        break missingId;
      }

      id = R.id.audio_btn_play;
      ImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = R.id.audio_btn_rewind;
      ImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.audio_btn_skip_next;
      ImageButton skipNextButton = ViewBindings.findChildViewById(rootView, id);
      if (skipNextButton == null) {
        break missingId;
      }

      id = R.id.audio_btn_skip_previous;
      ImageButton skipPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (skipPreviousButton == null) {
        break missingId;
      }

      id = R.id.audioPlayerControlsContainer;
      LinearLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.audioPlayerCurrentTitle;
      TextView currentTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentTitle == null) {
        break missingId;
      }

      id = R.id.audioPlayerSubTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.audioPlayerTitleContainer;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.collapseImageView;
      ImageButton collapseButton = ViewBindings.findChildViewById(rootView, id);
      if (collapseButton == null) {
        break missingId;
      }

      id = R.id.coverImageView;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // id is not updated for this step, so a root of another type fails with ClassCastException
      // instead of the missing-view message.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.playlistButton;
      ImageButton playlistButton = ViewBindings.findChildViewById(rootView, id);
      if (playlistButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.tts_seekbar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed. The root is passed twice, as rootView
      // and again as rootLayout.
      return new FragmentAudioplayerExpandedPlayerBinding((ConstraintLayout) rootView, forwardButton,
          pauseImage, playImage, rewindButton, skipNextButton, skipPreviousButton, controlsContainer,
          currentTitle, subTitle, titleContainer, closeButton, collapseButton, coverImage,
          rootLayout, playerView, playlistButton, settingsButton, seekBar);
    }
    // Example: with every view present except playlistButton, id equals R.id.playlistButton here,
    // and the message reports that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
