/*
 * Gives typed access to the views of the activity_slideshow layout, built around a ViewPager2 with
 * a close button, loading indicator, page indicator and text area. inflate builds the layout and
 * passes its root to bind. bind looks up each child by id and stops at the first one missing,
 * throwing a NullPointerException that names it. Otherwise it builds the binding through the
 * private constructor, and the root FrameLayout is stored twice, as root and as slideshow.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class ActivitySlideshowBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TintedProgressBar progressLoading;

    /**
     * Refers to the same FrameLayout as root; bind takes it by casting rootView instead of looking
     * it up, because the id lookup only searches below rootView.
     */
    @NonNull
    public final FrameLayout slideshow;

    @NonNull
    public final ConstraintLayout pageIndicatorLayout;

    @NonNull
    public final TextView pageNumber;

    @NonNull
    public final LinearLayout textLayout;

    @NonNull
    public final TextView textView;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivitySlideshowBinding(@NonNull FrameLayout root, @NonNull ImageView closeButton,
            @NonNull TintedProgressBar progressLoading, @NonNull FrameLayout slideshow,
            @NonNull ConstraintLayout pageIndicatorLayout, @NonNull TextView pageNumber,
            @NonNull LinearLayout textLayout, @NonNull TextView textView,
            @NonNull ViewPager2 viewPager) {
        this.root = root;
        this.closeButton = closeButton;
        this.progressLoading = progressLoading;
        this.slideshow = slideshow;
        this.pageIndicatorLayout = pageIndicatorLayout;
        this.pageNumber = pageNumber;
        this.textLayout = textLayout;
        this.textView = textView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivitySlideshowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySlideshowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, if given, only supplies layout parameters here; attaching happens on the next
        // line and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_slideshow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySlideshowBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            // Lookups run in this order, and the exception names the first id missing; a layout
            // lacking both btn_close and slideshow_view_pager reports btn_close.
            id = R.id.btn_close;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.progress_loading;
            TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) {
                break missingId;
            }

            // No id check here because the root itself fills this role; a root that is not a
            // FrameLayout fails at this cast with ClassCastException, before the remaining lookups
            // run.
            FrameLayout slideshow = (FrameLayout) rootView;

            id = R.id.slideshow_pageindicatorlayout;
            ConstraintLayout pageIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicatorLayout == null) {
                break missingId;
            }

            id = R.id.slideshow_pagenumber;
            TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
            if (pageNumber == null) {
                break missingId;
            }

            id = R.id.slideshow_textlayout;
            LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
            if (textLayout == null) {
                break missingId;
            }

            id = R.id.slideshow_textview;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.slideshow_view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Built only after every lookup succeeded; root and slideshow receive the same object.
            return new ActivitySlideshowBinding((FrameLayout) rootView, closeButton,
                    progressLoading, slideshow, pageIndicatorLayout, pageNumber, textLayout,
                    textView, viewPager);
        }
        // id still holds the last id tried, which is the missing one; its resource name, such as
        // one ending in :id/slideshow_textview, goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
