/*
 * Binds one podcast entry view under a ConstraintLayout root: an image, a no-image FrameLayout and
 * a text. inflate builds widgetview_podcast_item and passes it to bind. bind looks up the three
 * children in order and throws on the first absent one, naming its id.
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

public final class PodcastItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the private rootView. It is the root itself, so it cannot be missing.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout noImage;

  @NonNull
  public final TextView text;

  private PodcastItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView image,
      @NonNull FrameLayout noImage, @NonNull TextView text) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.image = image;
    this.noImage = noImage;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widgetview_podcast_item, parent, false);
    // attachToParent true requires a non-null parent; otherwise parent only lends its layout
    // params to the inflated root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the exception.
    int id;
    missingId: {
      // The root is cast before any id is set, so a root of another type fails with
      // ClassCastException instead of the missing-view message.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.widget_podcast_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.widget_podcast_noimage;
      // Both image and noImage must exist in the layout; bind does not accept one without the
      // other.
      FrameLayout noImage = ViewBindings.findChildViewById(rootView, id);
      if (noImage == null) {
        break missingId;
      }

      id = R.id.widget_podcast_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new PodcastItemBinding((ConstraintLayout) rootView, rootLayout, image, noImage, text);
    }
    // Example: a missing widget_podcast_text leaves id at R.id.widget_podcast_text, whose resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
