/*
 * Binds the native authentication layout, whose views fall into groups with login and buy
 * prefixes, plus a dimmer frame and a loading indicator. bind resolves each child by id in
 * declaration order and stops at the first one missing. Only when all are present does it cast the
 * root to FrameLayout and call the private constructor, so every public field is non-null after a
 * successful bind. inflate is the only inflation entry point and always finishes through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class NativeAuthBinding implements ViewBinding {
  /**
   * Same object as rootFrame; both fields come from casting rootView.
   */
  @NonNull
  private final FrameLayout root;

  /**
   * Typed as a TextView, not a Button, so only TextView methods are available on it without a
   * cast.
   */
  @NonNull
  public final TextView abocodeButton;

  @NonNull
  public final TextView buyAccessibility;

  @NonNull
  public final View buyDivider;

  /**
   * Both guideline pairs, buy and login, are required; a layout without them cannot be bound by
   * this class.
   */
  @NonNull
  public final Guideline buyGuidelineLeft;

  @NonNull
  public final Guideline buyGuidelineRight;

  @NonNull
  public final TextView buyHeader;

  @NonNull
  public final TextView buyImprint;

  @NonNull
  public final TextView buyInfo;

  /**
   * Container of the buy views. The other buy fields are looked up from rootView directly, not
   * through this layout.
   */
  @NonNull
  public final ConstraintLayout buyLayout;

  @NonNull
  public final TextView buyManage;

  @NonNull
  public final TextView buyPrivacy;

  /**
   * bind only looks this view up; it sets no adapter or layout manager, so that is left to the
   * code using the binding.
   */
  @NonNull
  public final RecyclerView buyRecyclerview;

  @NonNull
  public final TextView buyRestore;

  @NonNull
  public final TextView buyTerms;

  /**
   * Unlike the buy action items, which are TextViews, this one is typed as a Button.
   */
  @NonNull
  public final Button loginButton;

  @NonNull
  public final Guideline loginGuidelineLeft;

  @NonNull
  public final Guideline loginGuidelineRight;

  @NonNull
  public final TextView loginHeader;

  @NonNull
  public final ImageView loginIcon;

  /**
   * Container of the login views; as with buyLayout, its children are found from rootView
   * directly.
   */
  @NonNull
  public final ConstraintLayout loginLayout;

  @NonNull
  public final TextView loginSubtitle;

  @NonNull
  public final TextView loginText;

  /**
   * Found as a child of the root by id, so it is a separate view from the root frame itself.
   */
  @NonNull
  public final FrameLayout progressDimmer;

  @NonNull
  public final TintedProgressBar progressLoading;

  /**
   * Not looked up by id: this is rootView cast to FrameLayout, so it is always the view that
   * getRoot() returns.
   */
  @NonNull
  public final FrameLayout rootFrame;

  private NativeAuthBinding(@NonNull FrameLayout root, @NonNull TextView abocodeButton,
      @NonNull TextView buyAccessibility, @NonNull View buyDivider,
      @NonNull Guideline buyGuidelineLeft, @NonNull Guideline buyGuidelineRight,
      @NonNull TextView buyHeader, @NonNull TextView buyImprint, @NonNull TextView buyInfo,
      @NonNull ConstraintLayout buyLayout, @NonNull TextView buyManage,
      @NonNull TextView buyPrivacy, @NonNull RecyclerView buyRecyclerview,
      @NonNull TextView buyRestore, @NonNull TextView buyTerms, @NonNull Button loginButton,
      @NonNull Guideline loginGuidelineLeft, @NonNull Guideline loginGuidelineRight,
      @NonNull TextView loginHeader, @NonNull ImageView loginIcon,
      @NonNull ConstraintLayout loginLayout, @NonNull TextView loginSubtitle,
      @NonNull TextView loginText, @NonNull FrameLayout progressDimmer,
      @NonNull TintedProgressBar progressLoading, @NonNull FrameLayout rootFrame) {
    this.root = root;
    this.abocodeButton = abocodeButton;
    this.buyAccessibility = buyAccessibility;
    this.buyDivider = buyDivider;
    this.buyGuidelineLeft = buyGuidelineLeft;
    this.buyGuidelineRight = buyGuidelineRight;
    this.buyHeader = buyHeader;
    this.buyImprint = buyImprint;
    this.buyInfo = buyInfo;
    this.buyLayout = buyLayout;
    this.buyManage = buyManage;
    this.buyPrivacy = buyPrivacy;
    this.buyRecyclerview = buyRecyclerview;
    this.buyRestore = buyRestore;
    this.buyTerms = buyTerms;
    this.loginButton = loginButton;
    this.loginGuidelineLeft = loginGuidelineLeft;
    this.loginGuidelineRight = loginGuidelineRight;
    this.loginHeader = loginHeader;
    this.loginIcon = loginIcon;
    this.loginLayout = loginLayout;
    this.loginSubtitle = loginSubtitle;
    this.loginText = loginText;
    this.progressDimmer = progressDimmer;
    this.progressLoading = progressLoading;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout instance as rootFrame.
    return root;
  }

  @NonNull
  public static NativeAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root, which bind casts to
    // FrameLayout; parent supplies only layout params here.
    View root = inflater.inflate(R.layout.fragment_nativeauth, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, because addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAuthBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id tracks the current lookup. For example, if authview_login_icon is missing, all buy
    // lookups and the earlier login lookups pass, and the message names authview_login_icon.
    missingId: {
      id = R.id.authview_abocode_button;
      // Lookups run in declaration order, so on a layout missing several views only the first
      // absent one is reported; adding it may expose the next.
      TextView abocodeButton = ViewBindings.findChildViewById(rootView, id);
      if (abocodeButton == null) {
        break missingId;
      }

      id = R.id.authview_buy_accessibility;
      TextView buyAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (buyAccessibility == null) {
        break missingId;
      }

      id = R.id.authview_buy_divider;
      View buyDivider = ViewBindings.findChildViewById(rootView, id);
      if (buyDivider == null) {
        break missingId;
      }

      // The guidelines are bound like any other view and take part in the same required check.
      id = R.id.authview_buy_guidelineLeft;
      Guideline buyGuidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (buyGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.authview_buy_guidelineRight;
      Guideline buyGuidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (buyGuidelineRight == null) {
        break missingId;
      }

      id = R.id.authview_buy_header;
      TextView buyHeader = ViewBindings.findChildViewById(rootView, id);
      if (buyHeader == null) {
        break missingId;
      }

      id = R.id.authview_buy_imprint;
      TextView buyImprint = ViewBindings.findChildViewById(rootView, id);
      if (buyImprint == null) {
        break missingId;
      }

      id = R.id.authview_buy_info;
      TextView buyInfo = ViewBindings.findChildViewById(rootView, id);
      if (buyInfo == null) {
        break missingId;
      }

      id = R.id.authview_buy_layout;
      ConstraintLayout buyLayout = ViewBindings.findChildViewById(rootView, id);
      if (buyLayout == null) {
        break missingId;
      }

      id = R.id.authview_buy_manage;
      TextView buyManage = ViewBindings.findChildViewById(rootView, id);
      if (buyManage == null) {
        break missingId;
      }

      id = R.id.authview_buy_privacy;
      TextView buyPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (buyPrivacy == null) {
        break missingId;
      }

      // A missing recycler view fails the bind like any other view; no empty list or fallback is
      // used.
      id = R.id.authview_buy_recyclerview;
      RecyclerView buyRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (buyRecyclerview == null) {
        break missingId;
      }

      id = R.id.authview_buy_restore;
      TextView buyRestore = ViewBindings.findChildViewById(rootView, id);
      if (buyRestore == null) {
        break missingId;
      }

      id = R.id.authview_buy_terms;
      TextView buyTerms = ViewBindings.findChildViewById(rootView, id);
      if (buyTerms == null) {
        break missingId;
      }

      id = R.id.authview_login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.authview_login_guidelineLeft;
      Guideline loginGuidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (loginGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.authview_login_guidelineRight;
      Guideline loginGuidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (loginGuidelineRight == null) {
        break missingId;
      }

      id = R.id.authview_login_header;
      TextView loginHeader = ViewBindings.findChildViewById(rootView, id);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.authview_login_icon;
      ImageView loginIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginIcon == null) {
        break missingId;
      }

      id = R.id.authview_login_layout;
      ConstraintLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.authview_login_subtitle;
      TextView loginSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (loginSubtitle == null) {
        break missingId;
      }

      id = R.id.authview_login_text;
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      // The dimmer frame and the loading indicator are checked one after the other, and both must
      // exist.
      id = R.id.progress_dimmer;
      FrameLayout progressDimmer = ViewBindings.findChildViewById(rootView, id);
      if (progressDimmer == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // This cast runs after every lookup has passed, so a root that is not a FrameLayout fails
      // here with ClassCastException, not with the missing-id error.
      FrameLayout rootFrame = (FrameLayout) rootView;

      // rootView is cast a second time for the root field; it is the same object as rootFrame.
      return new NativeAuthBinding((FrameLayout) rootView, abocodeButton, buyAccessibility,
          buyDivider, buyGuidelineLeft, buyGuidelineRight, buyHeader, buyImprint, buyInfo,
          buyLayout, buyManage, buyPrivacy, buyRecyclerview, buyRestore, buyTerms, loginButton,
          loginGuidelineLeft, loginGuidelineRight, loginHeader, loginIcon, loginLayout,
          loginSubtitle, loginText, progressDimmer, progressLoading, rootFrame);
    }
    // The message carries the package:type/entry resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
