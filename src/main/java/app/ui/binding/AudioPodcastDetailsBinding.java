/*
 * Wraps the audio podcast details layout in typed view references. inflate builds the tree from
 * R.layout.activity_audiopodcastdetails and passes its root to bind. bind finds the scroll view,
 * both text views and the toolbar include by id, then hands them to the private constructor. The
 * root is kept as rootView and also exposed as rootContainer, so the layout root has to be a
 * FrameLayout. When a required view is absent, bind throws instead of returning a partly filled
 * binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPodcastDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView audioRoot;

  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView titleText;

  /**
   * Nested binding for the included toolbar layout; the toolbar's own views are reached through
   * this object, not as direct fields of this class.
   */
  @NonNull
  public final ToolbarIncludeBinding toolbar;

  private AudioPodcastDetailsBinding(@NonNull FrameLayout rootView, @NonNull ScrollView audioRoot,
      @NonNull FrameLayout rootContainer, @NonNull TextView infoText, @NonNull TextView titleText,
      @NonNull ToolbarIncludeBinding toolbar) {
    this.rootView = rootView;
    this.audioRoot = audioRoot;
    this.rootContainer = rootContainer;
    this.infoText = infoText;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPodcastDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the root gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPodcastDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. Attachment
    // happens through addView below, so passing true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_audiopodcastdetails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPodcastDetailsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource name.
    int id;
    // id is reassigned before each lookup, so after a break it names the first view missing in
    // this order; views after it are not checked.
    missingId: {
      id = R.id.audio_root;
      ScrollView audioRoot = ViewBindings.findChildViewById(rootView, id);
      if (audioRoot == null) {
        break missingId;
      }
      // The root doubles as rootContainer; this cast throws ClassCastException when the layout
      // root is not a FrameLayout.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.audio_tv_info;
      TextView audioTvInfo = ViewBindings.findChildViewById(rootView, id);
      if (audioTvInfo == null) {
        break missingId;
      }

      id = R.id.audio_tv_title;
      TextView audioTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTvTitle == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      View toolbarinclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarinclude == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_toolbar = ToolbarIncludeBinding.bind(toolbarinclude);

      return new AudioPodcastDetailsBinding((FrameLayout) rootView, audioRoot, rootContainer,
          audioTvInfo, audioTvTitle, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
