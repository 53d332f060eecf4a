/*
 * Binds a single live video widget item layout, either inflated from widget_live_video_item or
 * wrapped from an existing view. bind looks up eight descendant views in a fixed order and takes
 * the root itself as liveVideoContainer. The first missing id stops the lookups and is reported in
 * a NullPointerException. A binding therefore exists only when all nine public views are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class LiveVideoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout liveVideoContainer;

  @NonNull
  public final ImageView liveVideoPlayIcon;

  @NonNull
  public final LinearLayout liveVideoStatus;

  @NonNull
  public final ImageView liveVideoStatusIcon;

  @NonNull
  public final TextView liveVideoStatusText;

  @NonNull
  public final FrameLayout widgetLiveVideoNoimage;

  @NonNull
  public final TextView widgetLiveVideoText;

  @NonNull
  public final LinearLayout widgetLiveVideoTextWrapper;

  @NonNull
  public final ImageView widgetLiveVideoThumbnail;

  private LiveVideoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout liveVideoContainer, @NonNull ImageView liveVideoPlayIcon,
      @NonNull LinearLayout liveVideoStatus, @NonNull ImageView liveVideoStatusIcon,
      @NonNull TextView liveVideoStatusText, @NonNull FrameLayout widgetLiveVideoNoimage,
      @NonNull TextView widgetLiveVideoText, @NonNull LinearLayout widgetLiveVideoTextWrapper,
      @NonNull ImageView widgetLiveVideoThumbnail) {
    this.rootView = rootView;
    this.liveVideoContainer = liveVideoContainer;
    this.liveVideoPlayIcon = liveVideoPlayIcon;
    this.liveVideoStatus = liveVideoStatus;
    this.liveVideoStatusIcon = liveVideoStatusIcon;
    this.liveVideoStatusText = liveVideoStatusText;
    this.widgetLiveVideoNoimage = widgetLiveVideoNoimage;
    this.widgetLiveVideoText = widgetLiveVideoText;
    this.widgetLiveVideoTextWrapper = widgetLiveVideoTextWrapper;
    this.widgetLiveVideoThumbnail = widgetLiveVideoThumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No one-argument overload exists here. The parent may be null only while attachToParent is
   * false, because a true value leads to parent.addView.
   */
  @NonNull
  public static LiveVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is off during inflation so that the returned view is the item's own root, which
    // bind expects. The parent still supplies layout params for its type.
    View root = inflater.inflate(R.layout.widget_live_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveVideoItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // The lookup order decides which id is reported when several are missing. For example, if both
    // status views are absent, live_video_status is named, because it is checked before
    // live_video_status_icon.
    missingId: {
      id = R.id.live_video_play_icon;
      ImageView liveVideoPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoPlayIcon == null) {
        break missingId;
      }

      id = R.id.live_video_status;
      LinearLayout liveVideoStatus = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoStatus == null) {
        break missingId;
      }

      id = R.id.live_video_status_icon;
      ImageView liveVideoStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoStatusIcon == null) {
        break missingId;
      }

      id = R.id.live_video_status_text;
      TextView liveVideoStatusText = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoStatusText == null) {
        break missingId;
      }

      // Not looked up, because the descendant search skips the root. This cast throws
      // ClassCastException unless the item's root is a ConstraintLayout.
      ConstraintLayout liveVideoContainer = (ConstraintLayout) rootView;

      // A FrameLayout is required under this id. A view of another class here throws
      // ClassCastException rather than reaching the break.
      id = R.id.widget_live_video_noimage;
      FrameLayout widgetLiveVideoNoimage = ViewBindings.findChildViewById(rootView, id);
      if (widgetLiveVideoNoimage == null) {
        break missingId;
      }

      id = R.id.widget_live_video_text;
      TextView widgetLiveVideoText = ViewBindings.findChildViewById(rootView, id);
      if (widgetLiveVideoText == null) {
        break missingId;
      }

      // The text wrapper and the text view are separate required views. A layout that drops the
      // wrapper fails even if widget_live_video_text exists.
      id = R.id.widget_live_video_text_wrapper;
      LinearLayout widgetLiveVideoTextWrapper = ViewBindings.findChildViewById(rootView, id);
      if (widgetLiveVideoTextWrapper == null) {
        break missingId;
      }

      id = R.id.widget_live_video_thumbnail;
      ImageView widgetLiveVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (widgetLiveVideoThumbnail == null) {
        break missingId;
      }

      // The root is passed twice, first as the getRoot value and then as liveVideoContainer. The
      // argument order must follow the constructor, because several parameters share a type and a
      // swap would still compile.
      return new LiveVideoItemBinding((ConstraintLayout) rootView, liveVideoContainer,
          liveVideoPlayIcon, liveVideoStatus, liveVideoStatusIcon, liveVideoStatusText,
          widgetLiveVideoNoimage, widgetLiveVideoText, widgetLiveVideoTextWrapper,
          widgetLiveVideoThumbnail);
    }
    // The message carries the full resource name of the id that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
