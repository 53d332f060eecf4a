/*
 * Gives typed access to the activity_video layout: a ConstraintLayout root holding a
 * picture-in-picture image, a progress bar, a close image, a LinearLayout wrapper and a media3
 * PlayerView. Both inflate overloads end in bind, which looks up the five ids in a fixed order. It
 * returns an instance only when every view is present, and otherwise throws with the resource name
 * of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

/** @noinspection unused*/
public final class VideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView pictureInPicture;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final ImageView videoBtnClose;

  @NonNull
  public final LinearLayout videoExtraUiWrapper;

  @NonNull
  public final PlayerView videoPlayerView;

  private VideoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView pictureInPicture,
      @NonNull TintedProgressBar progressLoading, @NonNull ImageView videoBtnClose,
      @NonNull LinearLayout videoExtraUiWrapper, @NonNull PlayerView videoPlayerView) {
    this.rootView = rootView;
    this.pictureInPicture = pictureInPicture;
    this.progressLoading = progressLoading;
    this.videoBtnClose = videoBtnClose;
    this.videoExtraUiWrapper = videoExtraUiWrapper;
    this.videoPlayerView = videoPlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent, and attachToParent
    // false keeps addView from running.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root; attachment, when asked
    // for, is done by the addView below.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every search, so the code after this block can report which view was
    // absent. For example, if only video_player_view is missing, the first four lookups pass and
    // the message names video_player_view.
    missingId: {
      id = R.id.picture_in_picture;
      ImageView pictureInPicture = ViewBindings.findChildViewById(rootView, id);
      if (pictureInPicture == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.video_btn_close;
      ImageView videoBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (videoBtnClose == null) {
        break missingId;
      }

      id = R.id.video_extra_ui_wrapper;
      LinearLayout videoExtraUiWrapper = ViewBindings.findChildViewById(rootView, id);
      if (videoExtraUiWrapper == null) {
        break missingId;
      }

      id = R.id.video_player_view;
      PlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // All five references are non-null here; the root cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new VideoBinding((ConstraintLayout) rootView, pictureInPicture, progressLoading,
          videoBtnClose, videoExtraUiWrapper, videoPlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
