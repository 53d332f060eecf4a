/*
 * Binds one videocast list item: the item root, a play icon, an image view, a no-image frame and a
 * text view. inflate creates the view and bind resolves the four children by ID. Both the image
 * view and the no-image frame are required, so each row has both available.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class VideocastItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root itself, filled by a cast in bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout videocastItem;

  @NonNull
  public final ImageView videocastPlayIcon;

  @NonNull
  public final ImageView widgetVideocastImage;

  @NonNull
  public final FrameLayout widgetVideocastNoimage;

  @NonNull
  public final TextView widgetVideocastText;

  private VideocastItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout videocastItem, @NonNull ImageView videocastPlayIcon,
      @NonNull ImageView widgetVideocastImage, @NonNull FrameLayout widgetVideocastNoimage,
      @NonNull TextView widgetVideocastText) {
    this.rootView = rootView;
    this.videocastItem = videocastItem;
    this.videocastPlayIcon = videocastPlayIcon;
    this.widgetVideocastImage = widgetVideocastImage;
    this.widgetVideocastNoimage = widgetVideocastNoimage;
    this.widgetVideocastText = widgetVideocastText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideocastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false leaves attaching to the addView below, which runs only when asked and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_videocast_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideocastItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes before any lookup, so a root of the wrong type throws
      // ClassCastException before any child is searched. The root is cast rather than looked up
      // because findChildViewById searches only descendants.
      ConstraintLayout videocastItem = (ConstraintLayout) rootView;

      // id is set before each search, so a break leaves it naming the first missing child; for
      // example, a missing videocast_play_icon stops the search before the image views.
      id = R.id.videocast_play_icon;
      ImageView videocastPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (videocastPlayIcon == null) {
        break missingId;
      }

      id = R.id.widget_videocast_image;
      ImageView widgetVideocastImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetVideocastImage == null) {
        break missingId;
      }

      id = R.id.widget_videocast_noimage;
      FrameLayout widgetVideocastNoimage = ViewBindings.findChildViewById(rootView, id);
      if (widgetVideocastNoimage == null) {
        break missingId;
      }

      id = R.id.widget_videocast_text;
      TextView widgetVideocastText = ViewBindings.findChildViewById(rootView, id);
      if (widgetVideocastText == null) {
        break missingId;
      }

      return new VideocastItemBinding((ConstraintLayout) rootView, videocastItem,
          videocastPlayIcon, widgetVideocastImage, widgetVideocastNoimage, widgetVideocastText);
    }
    // Resolves the failing ID to its package:type/entry name so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
