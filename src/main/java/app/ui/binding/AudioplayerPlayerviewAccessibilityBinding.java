/*
 * Holds the accessibility audio player's controls under a ConstraintLayout root that also fills
 * container. The controls are a play/pause image, four image buttons for forward, rewind, next and
 * previous, a ProgressBar held as seekBar, and a title text. inflate builds the tree, and bind
 * resolves the seven children in a fixed order. bind returns a complete instance or throws a
 * NullPointerException naming the first id missing in that order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioplayerPlayerviewAccessibilityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView playPauseImage;

  @NonNull
  public final ImageButton forwardButton;

  @NonNull
  public final ImageButton rewindButton;

  @NonNull
  public final ImageButton skipNextButton;

  @NonNull
  public final ImageButton skipPreviousButton;

  @NonNull
  public final ProgressBar seekBar;

  @NonNull
  public final TextView currentTitle;

  private AudioplayerPlayerviewAccessibilityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView playPauseImage,
      @NonNull ImageButton forwardButton, @NonNull ImageButton rewindButton,
      @NonNull ImageButton skipNextButton, @NonNull ImageButton skipPreviousButton,
      @NonNull ProgressBar seekBar, @NonNull TextView currentTitle) {
    this.rootView = rootView;
    this.container = container;
    this.playPauseImage = playPauseImage;
    this.forwardButton = forwardButton;
    this.rewindButton = rewindButton;
    this.skipNextButton = skipNextButton;
    this.skipPreviousButton = skipPreviousButton;
    this.seekBar = seekBar;
    this.currentTitle = currentTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate form, so pass null and false to get a detached tree.
   */
  @NonNull
  public static AudioplayerPlayerviewAccessibilityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false, so the returned view is the layout root and not parent. A true
    // attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.audioplayer_playerview_accessibility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioplayerPlayerviewAccessibilityBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type throws ClassCastException
      // instead of the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.tts_btn_accessibility_play_pause;
      // This view is typed ImageView, unlike the four ImageButtons below. The view at this id must
      // be an ImageView or a subclass, or the assignment throws ClassCastException.
      ImageView playPauseImage = ViewBindings.findChildViewById(rootView, id);
      if (playPauseImage == null) {
        break missingId;
      }

      id = R.id.tts_btn_forward;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.tts_btn_rewind;
      ImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.tts_btn_skip_next;
      ImageButton skipNextButton = ViewBindings.findChildViewById(rootView, id);
      if (skipNextButton == null) {
        break missingId;
      }

      id = R.id.tts_btn_skip_previous;
      ImageButton skipPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (skipPreviousButton == null) {
        break missingId;
      }

      id = R.id.ttsSeekbar;
      // The field is typed ProgressBar, so a SeekBar or any other ProgressBar subclass at
      // ttsSeekbar satisfies it.
      ProgressBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tts_tv_current_title;
      TextView currentTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentTitle == null) {
        break missingId;
      }

      return new AudioplayerPlayerviewAccessibilityBinding((ConstraintLayout) rootView, container, playPauseImage,
          forwardButton, rewindButton, skipNextButton, skipPreviousButton, seekBar, currentTitle);
    }
    // Example: with all four buttons present but ttsSeekbar absent, id is R.id.ttsSeekbar when
    // control reaches here, and the title lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
