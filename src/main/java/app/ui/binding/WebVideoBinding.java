/*
 * Gives typed access to the activity_web_video layout, a ConstraintLayout with picture-in-picture
 * and close images, a LinearLayout wrapper and a WebView. The inflate overloads build the tree and
 * pass its root to bind. bind resolves the four ids in order and either returns a complete
 * instance or throws a NullPointerException carrying the first missing id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/** @noinspection unused*/
public final class WebVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView pictureInPicture;

  @NonNull
  public final ImageView videoBtnClose;

  @NonNull
  public final LinearLayout videoExtraUiWrapper;

  @NonNull
  public final WebView videoWebView;

  private WebVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView pictureInPicture, @NonNull ImageView videoBtnClose,
      @NonNull LinearLayout videoExtraUiWrapper, @NonNull WebView videoWebView) {
    this.rootView = rootView;
    this.pictureInPicture = pictureInPicture;
    this.videoBtnClose = videoBtnClose;
    this.videoExtraUiWrapper = videoExtraUiWrapper;
    this.videoWebView = videoWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the result has no parent-supplied layout params and
    // is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web_video, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebVideoBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id still set to the id just searched. For example, it is the
    // video_web_view id when the three earlier views exist but the WebView does not.
    missingId: {
      id = R.id.picture_in_picture;
      ImageView pictureInPicture = ViewBindings.findChildViewById(rootView, id);
      if (pictureInPicture == null) {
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

      id = R.id.video_web_view;
      // The field is typed as the platform WebView, so any WebView subclass declared under this id
      // passes the cast.
      WebView videoWebView = ViewBindings.findChildViewById(rootView, id);
      if (videoWebView == null) {
        break missingId;
      }

      return new WebVideoBinding((ConstraintLayout) rootView, pictureInPicture, videoBtnClose,
          videoExtraUiWrapper, videoWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
