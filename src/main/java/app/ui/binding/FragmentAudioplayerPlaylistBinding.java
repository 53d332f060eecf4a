/*
 * Binds the audio player's playlist layout: a LinearLayout root with a back button, a title text
 * and a RecyclerView. inflate inflates against the parent and attaches only on request, then hands
 * the root to bind. bind checks each child in a fixed order and stops at the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/** Binding of fragment_audioplayer_playlist (AudioSharedPlaylistFragment). */
public final class FragmentAudioplayerPlaylistBinding implements ViewBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView playlistRecycler;

  /**
   * The root LinearLayout doubles as the container field.
   */
  private FragmentAudioplayerPlaylistBinding(@NonNull LinearLayout container, @NonNull ImageButton backButton,
      @NonNull TextView titleText, @NonNull RecyclerView playlistRecycler) {
    this.container = container;
    this.backButton = backButton;
    this.titleText = titleText;
    this.playlistRecycler = playlistRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return container;
  }

  @NonNull
  public static FragmentAudioplayerPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_audioplayer_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioplayerPlaylistBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so the exception after the nested checks names the
    // first view that was not found.
    int id = R.id.backButton;
    ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
    if (backButton != null) {
      // titleText is found under the id playlistTitleText.
      id = R.id.playlistTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
        id = R.id.playlistRecycler;
        RecyclerView playlistRecycler = ViewBindings.findChildViewById(rootView, id);
        if (playlistRecycler != null) {
          return new FragmentAudioplayerPlaylistBinding((LinearLayout) rootView, backButton, titleText, playlistRecycler);
        }
      }
    }
    // This is reached only when a lookup returned null. For example, a layout without
    // playlistRecycler fails here with that resource's name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
