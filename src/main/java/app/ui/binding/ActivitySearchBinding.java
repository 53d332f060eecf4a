/*
 * Gives typed, non-null access to the views of the activity_search layout, so callers can use them
 * without their own lookups. inflate builds the layout and passes its root to bind. bind finds
 * each required child by id in a fixed order and wraps the two included sub-layouts in their own
 * binding classes. Only then does it call the private constructor, so no half-filled binding is
 * ever returned. If any required view is absent, bind throws a NullPointerException naming that
 * view's resource, and every field is final and set once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.ChipGroup;

public final class ActivitySearchBinding implements ViewBinding {
    /**
     * The inflated layout's top view, exposed only through getRoot; it is the same object bind
     * received, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppBarLayout appBar;

    /**
     * Holds a binding for an included sub-layout rather than a raw view, so its children are
     * reached through this field's own members.
     */
    @NonNull
    public final MaintenanceSnackBinding maintenanceSnack;

    @NonNull
    public final LinearLayout noContent;

    @NonNull
    public final TextView noContentFirstParagraph;

    @NonNull
    public final TextView noContentSecondParagraph;

    /**
     * Also a nested binding: bind wraps the view found under no_internet_snack with
     * PlainTextBinding.bind.
     */
    @NonNull
    public final PlainTextBinding noInternetSnack;

    @NonNull
    public final LinearLayout noResult;

    @NonNull
    public final TextView noResultFirstParagraph;

    @NonNull
    public final TextView noResultSecondParagraph;

    @NonNull
    public final TintedProgressBar progressLoading;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView resultHeader;

    @NonNull
    public final HorizontalScrollView resultRegionChipScrollView;

    @NonNull
    public final ChipGroup resultRegionChipGroup;

    @NonNull
    public final SearchView searchView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private so that instances come only from bind, which has already checked that every argument
     * was found; the constructor does no checks of its own and just stores each reference.
     */
    private ActivitySearchBinding(@NonNull ConstraintLayout root,
            @NonNull AppBarLayout appBar, @NonNull MaintenanceSnackBinding maintenanceSnack,
            @NonNull LinearLayout noContent, @NonNull TextView noContentFirstParagraph,
            @NonNull TextView noContentSecondParagraph,
            @NonNull PlainTextBinding noInternetSnack, @NonNull LinearLayout noResult,
            @NonNull TextView noResultFirstParagraph, @NonNull TextView noResultSecondParagraph,
            @NonNull TintedProgressBar progressLoading, @NonNull RecyclerView recyclerView,
            @NonNull TextView resultHeader, @NonNull HorizontalScrollView resultRegionChipScrollView,
            @NonNull ChipGroup resultRegionChipGroup, @NonNull SearchView searchView,
            @NonNull Toolbar toolbar) {
        this.root = root;
        this.appBar = appBar;
        this.maintenanceSnack = maintenanceSnack;
        this.noContent = noContent;
        this.noContentFirstParagraph = noContentFirstParagraph;
        this.noContentSecondParagraph = noContentSecondParagraph;
        this.noInternetSnack = noInternetSnack;
        this.noResult = noResult;
        this.noResultFirstParagraph = noResultFirstParagraph;
        this.noResultSecondParagraph = noResultSecondParagraph;
        this.progressLoading = progressLoading;
        this.recyclerView = recyclerView;
        this.resultHeader = resultHeader;
        this.resultRegionChipScrollView = resultRegionChipScrollView;
        this.resultRegionChipGroup = resultRegionChipGroup;
        this.searchView = searchView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is
     * attached nowhere; the caller must place getRoot() in the view hierarchy itself.
     */
    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater so the inflated root itself comes back, not the
        // parent; a non-null parent still supplies layout parameters for that root.
        View root = inflater.inflate(R.layout.activity_search, parent, false);
        // Attaching is done by hand after inflation; parent must be non-null whenever
        // attachToParent is true, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // A freshly inflated layout also goes through bind, so the same missing-view check applies
        // to every entry point.
        return bind(root);
    }

    /**
     * Works on a root view the caller already has; rootView must be a ConstraintLayout, or the
     * cast in the final return throws ClassCastException.
     */
    @NonNull
    public static ActivitySearchBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        // id is declared outside the block and overwritten before every lookup, so after a break
        // it still holds the id that failed; the code after the block relies on this to name it.
        missingId: {
            // The lookup searches the descendants of rootView; the checks run in this fixed order,
            // so when several views are missing only the first one met is reported, for example
            // appbar rather than toolbar.
            id = R.id.appbar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.maintenance_snack;
            View maintenanceSnack = ViewBindings.findChildViewById(rootView, id);
            if (maintenanceSnack == null) {
                break missingId;
            }
            // The included view becomes its own binding right after it is found, before later
            // lookups; an exception thrown inside that bind leaves this method before the
            // remaining ids are checked.
            MaintenanceSnackBinding binding_maintenanceSnack = MaintenanceSnackBinding.bind(maintenanceSnack);

            id = R.id.no_content;
            LinearLayout noContent = ViewBindings.findChildViewById(rootView, id);
            if (noContent == null) {
                break missingId;
            }

            id = R.id.no_content_firstparagraph;
            TextView noContentFirstParagraph = ViewBindings.findChildViewById(rootView, id);
            if (noContentFirstParagraph == null) {
                break missingId;
            }

            id = R.id.no_content_secondparagraph;
            TextView noContentSecondParagraph = ViewBindings.findChildViewById(rootView, id);
            if (noContentSecondParagraph == null) {
                break missingId;
            }

            id = R.id.no_internet_snack;
            View noInternetSnack = ViewBindings.findChildViewById(rootView, id);
            if (noInternetSnack == null) {
                break missingId;
            }
            // Same pattern as the maintenance snack: the found no_internet_snack view is turned
            // into a PlainTextBinding before the next lookup.
            PlainTextBinding binding_noInternetSnack = PlainTextBinding.bind(noInternetSnack);

            id = R.id.no_result;
            LinearLayout noResult = ViewBindings.findChildViewById(rootView, id);
            if (noResult == null) {
                break missingId;
            }

            id = R.id.no_result_firstparagraph;
            TextView noResultFirstParagraph = ViewBindings.findChildViewById(rootView, id);
            if (noResultFirstParagraph == null) {
                break missingId;
            }

            id = R.id.no_result_secondparagraph;
            TextView noResultSecondParagraph = ViewBindings.findChildViewById(rootView, id);
            if (noResultSecondParagraph == null) {
                break missingId;
            }

            id = R.id.progress_loading;
            TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) {
                break missingId;
            }

            id = R.id.recyclerview;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.result_header;
            TextView resultHeader = ViewBindings.findChildViewById(rootView, id);
            if (resultHeader == null) {
                break missingId;
            }

            id = R.id.result_regionchip_scrollview;
            HorizontalScrollView resultRegionChipScrollView = ViewBindings.findChildViewById(rootView, id);
            if (resultRegionChipScrollView == null) {
                break missingId;
            }

            id = R.id.result_regionchipgroup;
            ChipGroup resultRegionChipGroup = ViewBindings.findChildViewById(rootView, id);
            if (resultRegionChipGroup == null) {
                break missingId;
            }

            // This id constant is camelCase (searchView) while the others are snake_case, so the
            // layout must declare exactly this spelling.
            id = R.id.searchView;
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only after all sixteen lookups succeeded; rootView is cast here, so a root
            // of another type fails with ClassCastException rather than the missing-view
            // exception.
            return new ActivitySearchBinding((ConstraintLayout) rootView, appBar, binding_maintenanceSnack, noContent, noContentFirstParagraph, noContentSecondParagraph, binding_noInternetSnack, noResult, noResultFirstParagraph, noResultSecondParagraph, progressLoading, recyclerView, resultHeader, resultRegionChipScrollView, resultRegionChipGroup, searchView, toolbar);
        }
        // Only reached via a break; getResourceName turns the failing id into its full name in
        // package:type/entry form, so a missing toolbar gives a name ending in :id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null keeps the @NonNull contract of bind and both inflate
        // methods.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
