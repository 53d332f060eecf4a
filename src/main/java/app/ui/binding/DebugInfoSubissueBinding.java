/*
 * Binds one sub-issue block of the debug info screen: a LinearLayout root with twelve TextView
 * descendants, each found by its own id. inflate builds R.layout.debuginfoscreen_subissue and
 * hands the root to bind. bind finds each TextView in a fixed order, and the private constructor
 * stores them in public final fields. The binding writes no text itself. Only the three-argument
 * inflate exists, and a missing view makes bind throw with that view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class DebugInfoSubissueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addonsCount;

  @NonNull
  public final TextView articleCount;

  @NonNull
  public final TextView blockCount;

  @NonNull
  public final TextView issueIdText;

  @NonNull
  public final TextView issueNameText;

  @NonNull
  public final TextView issueXmlPathText;

  @NonNull
  public final TextView issueDateText;

  @NonNull
  public final TextView mutationShortcutText;

  @NonNull
  public final TextView pageCountText;

  @NonNull
  public final TextView ressortCountText;

  @NonNull
  public final TextView sectionCountText;

  @NonNull
  public final TextView subIssueHeader;

  private DebugInfoSubissueBinding(@NonNull LinearLayout rootView, @NonNull TextView addonsCount,
      @NonNull TextView articleCount, @NonNull TextView blockCount,
      @NonNull TextView issueIdText, @NonNull TextView issueNameText,
      @NonNull TextView issueXmlPathText, @NonNull TextView issueDateText,
      @NonNull TextView mutationShortcutText, @NonNull TextView pageCountText,
      @NonNull TextView ressortCountText, @NonNull TextView sectionCountText,
      @NonNull TextView subIssueHeader) {
    this.rootView = rootView;
    this.addonsCount = addonsCount;
    this.articleCount = articleCount;
    this.blockCount = blockCount;
    this.issueIdText = issueIdText;
    this.issueNameText = issueNameText;
    this.issueXmlPathText = issueXmlPathText;
    this.issueDateText = issueDateText;
    this.mutationShortcutText = mutationShortcutText;
    this.pageCountText = pageCountText;
    this.ressortCountText = ressortCountText;
    this.sectionCountText = sectionCountText;
    this.subIssueHeader = subIssueHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugInfoSubissueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached against the parent for layout params; with attachToParent
    // true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.debuginfoscreen_subissue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugInfoSubissueBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource name.
    int id;
    // All twelve lookups return TextView, so a wrong id here still compiles. id is set before each
    // lookup, so if the addons and article counts exist but the block count does not, the message
    // names R.id.subissue_blockcount.
    missingId: {
      id = R.id.subissue_addonscount;
      TextView addonsCount = ViewBindings.findChildViewById(rootView, id);
      if (addonsCount == null) {
        break missingId;
      }

      id = R.id.subissue_articlecount;
      TextView articleCount = ViewBindings.findChildViewById(rootView, id);
      if (articleCount == null) {
        break missingId;
      }

      id = R.id.subissue_blockcount;
      TextView blockCount = ViewBindings.findChildViewById(rootView, id);
      if (blockCount == null) {
        break missingId;
      }

      id = R.id.subissue_issueId;
      TextView issueIdText = ViewBindings.findChildViewById(rootView, id);
      if (issueIdText == null) {
        break missingId;
      }

      id = R.id.subissue_issueName;
      TextView issueNameText = ViewBindings.findChildViewById(rootView, id);
      if (issueNameText == null) {
        break missingId;
      }

      id = R.id.subissue_issueXmlPath;
      TextView issueXmlPathText = ViewBindings.findChildViewById(rootView, id);
      if (issueXmlPathText == null) {
        break missingId;
      }

      id = R.id.subissue_issuedate;
      TextView issueDateText = ViewBindings.findChildViewById(rootView, id);
      if (issueDateText == null) {
        break missingId;
      }

      id = R.id.subissue_mutationshortcut;
      TextView mutationShortcutText = ViewBindings.findChildViewById(rootView, id);
      if (mutationShortcutText == null) {
        break missingId;
      }

      id = R.id.subissue_pagecount;
      TextView pageCountText = ViewBindings.findChildViewById(rootView, id);
      if (pageCountText == null) {
        break missingId;
      }

      id = R.id.subissue_ressortcount;
      TextView ressortCountText = ViewBindings.findChildViewById(rootView, id);
      if (ressortCountText == null) {
        break missingId;
      }

      id = R.id.subissue_sectioncount;
      TextView sectionCountText = ViewBindings.findChildViewById(rootView, id);
      if (sectionCountText == null) {
        break missingId;
      }

      id = R.id.subsissue_header;
      TextView subIssueHeader = ViewBindings.findChildViewById(rootView, id);
      if (subIssueHeader == null) {
        break missingId;
      }

      // All twelve views are TextViews, so swapped arguments compile and silently put values in
      // the wrong field; the order must match the constructor's parameter list.
      return new DebugInfoSubissueBinding((LinearLayout) rootView, addonsCount, articleCount,
          blockCount, issueIdText, issueNameText, issueXmlPathText, issueDateText,
          mutationShortcutText, pageCountText, ressortCountText, sectionCountText, subIssueHeader);
    }
    // Reached only through a break, so a root of the wrong type with all children present surfaces
    // as ClassCastException from the cast above rather than here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
