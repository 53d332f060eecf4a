/*
 * Binds the fragment_livecontent_webview layout, a FrameLayout holding a progress bar and a
 * FullScreenVideoWebView, to typed fields. inflate creates the tree and delegates to bind. bind
 * resolves progress_loading and then webview, and throws with the resource name of the first one
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView;
import at.apa.pdfwlclient.whitelabel.R;

/** @noinspection unused*/
public final class LiveContentWebViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final FullScreenVideoWebView webview;

  private LiveContentWebViewBinding(@NonNull FrameLayout rootView,
      @NonNull TintedProgressBar progressLoading, @NonNull FullScreenVideoWebView webview) {
    this.rootView = rootView;
    this.progressLoading = progressLoading;
    this.webview = webview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveContentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params, while the returned
    // view stays the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_livecontent_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveContentWebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress_loading;
      // The declared type drives the generic lookup, so a view with this id of another class fails
      // here with a ClassCastException rather than yielding null.
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.webview;
      FullScreenVideoWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; a root that is not a FrameLayout raises
      // ClassCastException.
      return new LiveContentWebViewBinding((FrameLayout) rootView, progressLoading, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
