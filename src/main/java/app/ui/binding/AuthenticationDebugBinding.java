/*
 * Binds the authentication debug screen. Either inflate overload inflates the layout and passes
 * its root to bind, which resolves the token text views, the five token buttons, the scroll view,
 * the inner container and the included toolbar in a fixed order. The toolbar is not kept as a
 * plain view: its root is handed to ToolbarIncludeBinding.bind, so callers reach its children
 * through a nested binding. If any required child is absent, bind stops and throws with the
 * resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AuthenticationDebugBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accesstoken;

  @NonNull
  public final Button btnClearAccesstoken;

  @NonNull
  public final Button btnClearRefreshtoken;

  @NonNull
  public final Button btnExpireAccesstoken;

  @NonNull
  public final Button btnInvalidateAccesstoken;

  @NonNull
  public final Button btnInvalidateRefreshtoken;

  /**
   * Found by ID among the root's descendants, unlike rootLayout, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView expiresin;

  @NonNull
  public final ScrollView main;

  @NonNull
  public final TextView refreshtoken;

  /**
   * The same object as rootView, filled by casting the root in bind rather than by a lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * A nested binding for the included toolbar layout rather than a view; its own fields hold the
   * toolbar's children.
   */
  @NonNull
  public final ToolbarIncludeBinding toolbarInclude;

  private AuthenticationDebugBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accesstoken, @NonNull Button btnClearAccesstoken,
      @NonNull Button btnClearRefreshtoken, @NonNull Button btnExpireAccesstoken,
      @NonNull Button btnInvalidateAccesstoken, @NonNull Button btnInvalidateRefreshtoken,
      @NonNull ConstraintLayout container, @NonNull TextView expiresin, @NonNull ScrollView main,
      @NonNull TextView refreshtoken, @NonNull ConstraintLayout rootLayout,
      @NonNull ToolbarIncludeBinding toolbarInclude) {
    this.rootView = rootView;
    this.accesstoken = accesstoken;
    this.btnClearAccesstoken = btnClearAccesstoken;
    this.btnClearRefreshtoken = btnClearRefreshtoken;
    this.btnExpireAccesstoken = btnExpireAccesstoken;
    this.btnInvalidateAccesstoken = btnInvalidateAccesstoken;
    this.btnInvalidateRefreshtoken = btnInvalidateRefreshtoken;
    this.container = container;
    this.expiresin = expiresin;
    this.main = main;
    this.refreshtoken = refreshtoken;
    this.rootLayout = rootLayout;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthenticationDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent-specific layout params are applied and nothing is
    // attached; the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here; attaching is left to the explicit addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_authentication_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticationDebugBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it names the first missing child; later
    // children are not searched once one is missing.
    missingId: {
      id = R.id.accesstoken;
      TextView accesstoken = ViewBindings.findChildViewById(rootView, id);
      if (accesstoken == null) {
        break missingId;
      }

      id = R.id.btn_clear_accesstoken;
      Button btnClearAccesstoken = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAccesstoken == null) {
        break missingId;
      }

      id = R.id.btn_clear_refreshtoken;
      Button btnClearRefreshtoken = ViewBindings.findChildViewById(rootView, id);
      if (btnClearRefreshtoken == null) {
        break missingId;
      }

      id = R.id.btn_expire_accesstoken;
      Button btnExpireAccesstoken = ViewBindings.findChildViewById(rootView, id);
      if (btnExpireAccesstoken == null) {
        break missingId;
      }

      id = R.id.btn_invalidate_accesstoken;
      Button btnInvalidateAccesstoken = ViewBindings.findChildViewById(rootView, id);
      if (btnInvalidateAccesstoken == null) {
        break missingId;
      }

      id = R.id.btn_invalidate_refreshtoken;
      Button btnInvalidateRefreshtoken = ViewBindings.findChildViewById(rootView, id);
      if (btnInvalidateRefreshtoken == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.expiresin;
      TextView expiresin = ViewBindings.findChildViewById(rootView, id);
      if (expiresin == null) {
        break missingId;
      }

      id = R.id.main;
      ScrollView main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.refreshtoken;
      TextView refreshtoken = ViewBindings.findChildViewById(rootView, id);
      if (refreshtoken == null) {
        break missingId;
      }

      // The root is taken directly because findChildViewById looks only below the root; a root of
      // any other type throws ClassCastException here.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar_include;
      // The included layout is found first as a plain View. ToolbarIncludeBinding.bind then
      // resolves its children, and any exception from that call leaves this method unhandled.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_toolbarInclude = ToolbarIncludeBinding.bind(toolbarInclude);

      return new AuthenticationDebugBinding((ConstraintLayout) rootView, accesstoken,
          btnClearAccesstoken, btnClearRefreshtoken, btnExpireAccesstoken, btnInvalidateAccesstoken,
          btnInvalidateRefreshtoken, container, expiresin, main, refreshtoken, rootLayout,
          binding_toolbarInclude);
    }
    // Converts the stored ID into its package:type/entry name, so a missing btn_expire_accesstoken
    // gives a message ending in id/btn_expire_accesstoken.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
