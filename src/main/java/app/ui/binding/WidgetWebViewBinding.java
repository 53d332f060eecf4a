/*
 * Binds a web view widget whose root is a WidgetViewWebView and which contains two included
 * layouts, one for no connection and one for missing consent. bind finds each included layout by
 * id and hands it to its own binding class, so the fields hold bindings rather than views. It
 * casts the root only after both are found, and throws an exception naming the first missing id
 * otherwise.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView;
import at.apa.pdfwlclient.whitelabel.R;

public final class WidgetWebViewBinding implements ViewBinding {
  @NonNull
  private final WidgetViewWebView root;

  /**
   * A nested binding for the included layout, not the layout's view itself.
   */
  @NonNull
  public final NoConnectionLayoutBinding2 noConnectionLayout;

  @NonNull
  public final OpenPrivacyBinding noConsentLayout;

  private WidgetWebViewBinding(@NonNull WidgetViewWebView root,
      @NonNull NoConnectionLayoutBinding2 noConnectionLayout,
      @NonNull OpenPrivacyBinding noConsentLayout) {
    this.root = root;
    this.noConnectionLayout = noConnectionLayout;
    this.noConsentLayout = noConsentLayout;
  }

  @Override
  @NonNull
  public WidgetViewWebView getRoot() {
    return root;
  }

  @NonNull
  public static WidgetWebViewBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.no_connection_layout;
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      // This nested bind runs before no_consent_layout is looked up, so any exception it throws
      // comes first.
      NoConnectionLayoutBinding2 binding_noConnectionLayout = NoConnectionLayoutBinding2.bind(noConnectionLayout);

      id = R.id.no_consent_layout;
      View noConsentLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConsentLayout == null) {
        break missingId;
      }
      OpenPrivacyBinding binding_noConsentLayout = OpenPrivacyBinding.bind(noConsentLayout);

      // The cast to WidgetViewWebView runs only after both lookups pass; a root of another type
      // throws ClassCastException here.
      return new WidgetWebViewBinding((WidgetViewWebView) rootView, binding_noConnectionLayout,
          binding_noConsentLayout);
    }
    // The message uses the package:type/entry resource name of whichever of the two ids was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
