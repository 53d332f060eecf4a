/*
 * Binds one RSS feed entry view inside a ConstraintLayout root: an image, a no-image FrameLayout
 * and a text. inflate builds widgetview_rssfeed_item and hands the tree to bind. bind resolves the
 * three children in sequence and reports only the first missing one by id.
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

public final class RssfeedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public alias of the root view, filled by casting the root in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout noImage;

  @NonNull
  public final TextView text;

  private RssfeedItemBinding(@NonNull ConstraintLayout rootView,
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
  public static RssfeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params. attachToParent
    // true then needs parent to be non-null.
    View root = inflater.inflate(R.layout.widgetview_rssfeed_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RssfeedItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the exception.
    int id;
    missingId: {
      // No id has been set yet, so a root that is not a ConstraintLayout fails with
      // ClassCastException, not the missing-view message.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.widget_rssfeed_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_noimage;
      FrameLayout noImage = ViewBindings.findChildViewById(rootView, id);
      if (noImage == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new RssfeedItemBinding((ConstraintLayout) rootView, rootLayout, image, noImage, text);
    }
    // Example: if widget_rssfeed_image is absent, the first break fires with id still
    // R.id.widget_rssfeed_image. That resource name is reported, and the later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
