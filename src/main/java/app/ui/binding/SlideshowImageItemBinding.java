/*
 * Binds the item_slideshowimage layout, a RelativeLayout holding one TouchImageView. inflate
 * builds it detached and, if asked, adds it to the parent; bind finds slideshow_image and throws
 * with its resource name when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.ortiz.touchview.TouchImageView;

public final class SlideshowImageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TouchImageView slideshowImage;

  private SlideshowImageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TouchImageView slideshowImage) {
    this.rootView = rootView;
    this.slideshowImage = slideshowImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideshowImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_slideshowimage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideshowImageItemBinding bind(@NonNull View rootView) {
    // id is set before the lookup so that, on failure, the message can name slideshow_image; with
    // only one view, that is the only id that can be reported.
    int id;
    missingId: {
      id = R.id.slideshow_image;
      TouchImageView slideshowImage = ViewBindings.findChildViewById(rootView, id);
      if (slideshowImage == null) {
        break missingId;
      }

      // The cast requires the item root to be a RelativeLayout.
      return new SlideshowImageItemBinding((RelativeLayout) rootView, slideshowImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
