/*
 * Binds the debug info screen, whose FrameLayout root contains a scroll view, a toolbar include,
 * and a long list of text views, buttons, an image, two linear layouts and a TintedProgressBar.
 * inflate loads activity_debuginfoscreen and passes its root to bind. bind looks up 26 children by
 * id in a fixed order, wraps the toolbar include in a ToolbarIncludeBinding, and only then builds
 * the binding through the private constructor. If any child is missing, bind stops at it and
 * throws a NullPointerException naming that id, so it never returns a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class DebugInfoScreenBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to FrameLayout when the binding is constructed; getRoot
     * returns it.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Several field names differ from the ids they are found by: this one comes from
     * R.id.banderoleLabel, bannerUrl from R.id.banderoleUrl, contentTypeText from
     * R.id.contentType, mutationText from R.id.mutation and garmeRenActiveButton from
     * R.id.garmeRenActive.
     */
    @NonNull
    public final TextView bannerLabel;

    @NonNull
    public final TextView bannerUrl;

    @NonNull
    public final TextView contentTypeText;

    /**
     * A ScrollView found by searching below the FrameLayout root, so it is a separate view from
     * rootView.
     */
    @NonNull
    public final ScrollView debugInfoRoot;

    @NonNull
    public final Button garmeRenActiveButton;

    @NonNull
    public final TextView issueDate;

    @NonNull
    public final TextView issueHeader;

    @NonNull
    public final TextView issueId;

    @NonNull
    public final TextView issueSize;

    @NonNull
    public final TextView issueVisibilityDate;

    @NonNull
    public final TextView issueXml;

    @NonNull
    public final TextView issueXmlLabel;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView logoUrl;

    @NonNull
    public final LinearLayout mainContent;

    @NonNull
    public final TextView mutationText;

    @NonNull
    public final TextView mutationShortcut;

    @NonNull
    public final Button openIssueButton;

    @NonNull
    public final Button openIssueXmlButton;

    /**
     * Found by R.id.openbanderoleUrl, and openThumbnailUrlButton by R.id.openthumbnailUrl; the
     * field names keep neither spelling.
     */
    @NonNull
    public final Button openBannerUrlButton;

    @NonNull
    public final Button openThumbnailUrlButton;

    /**
     * Typed as the custom TintedProgressBar, so the view under R.id.progress_loading must be of
     * that class or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final TintedProgressBar progressBar;

    @NonNull
    public final LinearLayout subIssues;

    @NonNull
    public final TextView thumbnailLabel;

    @NonNull
    public final TextView thumbnailUrl;

    /**
     * Nested binding for the toolbar include, built in bind from the view found under
     * R.id.toolbar_include.
     */
    @NonNull
    public final ToolbarIncludeBinding toolbar;

    /**
     * Parameters arrive in the same order in which bind resolves them and are stored unchanged;
     * the constructor is private, so every instance goes through bind with all 26 children
     * present.
     */
    private DebugInfoScreenBinding(@NonNull FrameLayout rootView,
            @NonNull TextView bannerLabel,
            @NonNull TextView bannerUrl,
            @NonNull TextView contentTypeText,
            @NonNull ScrollView debugInfoRoot,
            @NonNull Button garmeRenActiveButton,
            @NonNull TextView issueDate,
            @NonNull TextView issueHeader,
            @NonNull TextView issueId,
            @NonNull TextView issueSize,
            @NonNull TextView issueVisibilityDate,
            @NonNull TextView issueXml,
            @NonNull TextView issueXmlLabel,
            @NonNull ImageView logo,
            @NonNull TextView logoUrl,
            @NonNull LinearLayout mainContent,
            @NonNull TextView mutationText,
            @NonNull TextView mutationShortcut,
            @NonNull Button openIssueButton,
            @NonNull Button openIssueXmlButton,
            @NonNull Button openBannerUrlButton,
            @NonNull Button openThumbnailUrlButton,
            @NonNull TintedProgressBar progressBar,
            @NonNull LinearLayout subIssues,
            @NonNull TextView thumbnailLabel,
            @NonNull TextView thumbnailUrl,
            @NonNull ToolbarIncludeBinding toolbar) {
        this.rootView = rootView;
        this.bannerLabel = bannerLabel;
        this.bannerUrl = bannerUrl;
        this.contentTypeText = contentTypeText;
        this.debugInfoRoot = debugInfoRoot;
        this.garmeRenActiveButton = garmeRenActiveButton;
        this.issueDate = issueDate;
        this.issueHeader = issueHeader;
        this.issueId = issueId;
        this.issueSize = issueSize;
        this.issueVisibilityDate = issueVisibilityDate;
        this.issueXml = issueXml;
        this.issueXmlLabel = issueXmlLabel;
        this.logo = logo;
        this.logoUrl = logoUrl;
        this.mainContent = mainContent;
        this.mutationText = mutationText;
        this.mutationShortcut = mutationShortcut;
        this.openIssueButton = openIssueButton;
        this.openIssueXmlButton = openIssueXmlButton;
        this.openBannerUrlButton = openBannerUrlButton;
        this.openThumbnailUrlButton = openThumbnailUrlButton;
        this.progressBar = progressBar;
        this.subIssues = subIssues;
        this.thumbnailLabel = thumbnailLabel;
        this.thumbnailUrl = thumbnailUrl;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DebugInfoScreenBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        // The order of lookups decides which id is reported when several views are missing: with
        // both issueDate and thumbnailUrl absent, the message names issueDate because it is tried
        // earlier.
        missingId: {
            id = R.id.banderoleLabel;
            TextView bannerLabel = ViewBindings.findChildViewById(rootView, id);
            if (bannerLabel == null) {
                break missingId;
            }

            id = R.id.banderoleUrl;
            TextView bannerUrl = ViewBindings.findChildViewById(rootView, id);
            if (bannerUrl == null) {
                break missingId;
            }

            id = R.id.contentType;
            TextView contentTypeText = ViewBindings.findChildViewById(rootView, id);
            if (contentTypeText == null) {
                break missingId;
            }

            id = R.id.debug_info_root;
            // Searched like the other children, so R.id.debug_info_root has to belong to a view
            // below the root rather than to the root itself.
            ScrollView debugInfoRoot = ViewBindings.findChildViewById(rootView, id);
            if (debugInfoRoot == null) {
                break missingId;
            }

            id = R.id.garmeRenActive;
            // Because the lookup is generic, a view with this id but of another class makes the
            // implicit cast throw ClassCastException, not the missing-view error.
            Button garmeRenActiveButton = ViewBindings.findChildViewById(rootView, id);
            if (garmeRenActiveButton == null) {
                break missingId;
            }

            id = R.id.issueDate;
            TextView issueDate = ViewBindings.findChildViewById(rootView, id);
            if (issueDate == null) {
                break missingId;
            }

            id = R.id.issue_header;
            TextView issueHeader = ViewBindings.findChildViewById(rootView, id);
            if (issueHeader == null) {
                break missingId;
            }

            id = R.id.issueId;
            TextView issueId = ViewBindings.findChildViewById(rootView, id);
            if (issueId == null) {
                break missingId;
            }

            id = R.id.issueSize;
            TextView issueSize = ViewBindings.findChildViewById(rootView, id);
            if (issueSize == null) {
                break missingId;
            }

            id = R.id.issueVisibilityDate;
            TextView issueVisibilityDate = ViewBindings.findChildViewById(rootView, id);
            if (issueVisibilityDate == null) {
                break missingId;
            }

            id = R.id.issueXml;
            TextView issueXml = ViewBindings.findChildViewById(rootView, id);
            if (issueXml == null) {
                break missingId;
            }

            id = R.id.issueXmlLabel;
            TextView issueXmlLabel = ViewBindings.findChildViewById(rootView, id);
            if (issueXmlLabel == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.logoUrl;
            TextView logoUrl = ViewBindings.findChildViewById(rootView, id);
            if (logoUrl == null) {
                break missingId;
            }

            id = R.id.main_content;
            LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
            if (mainContent == null) {
                break missingId;
            }

            id = R.id.mutation;
            TextView mutationText = ViewBindings.findChildViewById(rootView, id);
            if (mutationText == null) {
                break missingId;
            }

            id = R.id.mutationShortcut;
            TextView mutationShortcut = ViewBindings.findChildViewById(rootView, id);
            if (mutationShortcut == null) {
                break missingId;
            }

            id = R.id.openIssue;
            Button openIssueButton = ViewBindings.findChildViewById(rootView, id);
            if (openIssueButton == null) {
                break missingId;
            }

            id = R.id.openIssueXml;
            Button openIssueXmlButton = ViewBindings.findChildViewById(rootView, id);
            if (openIssueXmlButton == null) {
                break missingId;
            }

            id = R.id.openbanderoleUrl;
            Button openBannerUrlButton = ViewBindings.findChildViewById(rootView, id);
            if (openBannerUrlButton == null) {
                break missingId;
            }

            id = R.id.openthumbnailUrl;
            Button openThumbnailUrlButton = ViewBindings.findChildViewById(rootView, id);
            if (openThumbnailUrlButton == null) {
                break missingId;
            }

            id = R.id.progress_loading;
            TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.subIssues;
            LinearLayout subIssues = ViewBindings.findChildViewById(rootView, id);
            if (subIssues == null) {
                break missingId;
            }

            id = R.id.thumbnailLabel;
            TextView thumbnailLabel = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailLabel == null) {
                break missingId;
            }

            id = R.id.thumbnailUrl;
            TextView thumbnailUrl = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailUrl == null) {
                break missingId;
            }

            id = R.id.toolbar_include;
            // Kept as a plain View because it is only passed on to ToolbarIncludeBinding.bind
            // below.
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Runs last, after all 25 direct lookups have succeeded, so an exception from the
            // nested bind comes only once every other id has been confirmed present.
            ToolbarIncludeBinding binding_toolbar = ToolbarIncludeBinding.bind(toolbar);

            // The FrameLayout cast happens here, after all lookups, so a root of another type is
            // first checked for every child and then fails with ClassCastException.
            return new DebugInfoScreenBinding((FrameLayout) rootView, bannerLabel, bannerUrl, contentTypeText,
                    debugInfoRoot, garmeRenActiveButton, issueDate, issueHeader, issueId, issueSize,
                    issueVisibilityDate, issueXml, issueXmlLabel, logo, logoUrl, mainContent, mutationText,
                    mutationShortcut, openIssueButton, openIssueXmlButton, openBannerUrlButton, openThumbnailUrlButton,
                    progressBar, subIssues, thumbnailLabel, thumbnailUrl, binding_toolbar);
        }
        // getResourceName maps the last tried int id back to its full package:id/entry name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DebugInfoScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a root with no parent: nothing is attached and no parent layout params are
        // applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DebugInfoScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater always receives attachToRoot false; attaching is done by addView only when
        // requested, which then needs a non-null parent, and bind runs in either case.
        View root = inflater.inflate(R.layout.activity_debuginfoscreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
