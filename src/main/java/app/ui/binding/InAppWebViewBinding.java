/*
 * Binds the activity_inappwebview layout, whose root is a RelativeLayout, to a frame layout, a
 * WebView, a progress bar and two nested bindings for the included no-connection and toolbar
 * views. inflate either takes just a LayoutInflater, meaning no parent and no attaching, or takes
 * a parent and a flag; both forms end in bind. bind resolves ids in order and throws on the first
 * missing one, so a returned instance always has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class InAppWebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final WebView webView;

  @NonNull
  public final NoConnectionLayoutBinding noConnectionBinding;

  @NonNull
  public final TintedProgressBar progressBar;

  @NonNull
  public final ToolbarIncludeBinding toolbarBinding;

  private InAppWebViewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull WebView webView,
      @NonNull NoConnectionLayoutBinding noConnectionBinding,
      @NonNull TintedProgressBar progressBar, @NonNull ToolbarIncludeBinding toolbarBinding) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.webView = webView;
    this.noConnectionBinding = noConnectionBinding;
    this.progressBar = progressBar;
    this.toolbarBinding = toolbarBinding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InAppWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false builds the tree detached, and the root gets no layout params from a
    // parent; the caller attaches it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InAppWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view equal to the layout root that
    // bind expects.
    View root = inflater.inflate(R.layout.activity_inappwebview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InAppWebViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.inapp_root;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.inapp_webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // no_connection_layout is looked up before progress_loading, so if both are absent only
      // no_connection_layout is reported.
      id = R.id.no_connection_layout;
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      NoConnectionLayoutBinding binding_noConnectionBinding = NoConnectionLayoutBinding.bind(noConnectionLayout);

      id = R.id.progress_loading;
      TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The toolbar include is found as a plain View and passed to ToolbarIncludeBinding.bind,
      // whose result is stored as the nested toolbar binding.
      ToolbarIncludeBinding binding_toolbarBinding = ToolbarIncludeBinding.bind(toolbarInclude);

      return new InAppWebViewBinding((RelativeLayout) rootView, frameLayout, webView,
          binding_noConnectionBinding, progressBar, binding_toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
