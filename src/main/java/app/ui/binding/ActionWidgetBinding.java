/*
 * Holds typed references to the views of a layout whose root is a ConstraintLayout. bind takes a
 * root that is already inflated, finds the required children by id in a fixed order, wraps the
 * included block in a SingleConstraintLayoutBinding, and passes everything to the private
 * constructor. If any child is missing, the lookup stops and a NullPointerException names the
 * first id that was not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ActionWidgetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SingleConstraintLayoutBinding noImageInclude;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView widgetActionImage;

    @NonNull
    public final TextView widgetActionText;

    @NonNull
    public final TextView widgetActionTitle;

    private ActionWidgetBinding(@NonNull ConstraintLayout rootView,
            @NonNull SingleConstraintLayoutBinding noImageInclude,
            @NonNull ConstraintLayout container,
            @NonNull ImageView widgetActionImage,
            @NonNull TextView widgetActionText,
            @NonNull TextView widgetActionTitle) {
        this.rootView = rootView;
        this.noImageInclude = noImageInclude;
        this.container = container;
        this.widgetActionImage = widgetActionImage;
        this.widgetActionText = widgetActionText;
        this.widgetActionTitle = widgetActionTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionWidgetBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        // The id variable keeps the id tried last, so after a break it names the first missing
        // child; with both the image and the title absent, the message names widget_action_image.
        missingId: {
            id = R.id.no_image_include;
            View noImageInclude = ViewBindings.findChildViewById(rootView, id);
            if (noImageInclude == null) {
                break missingId;
            }
            // The include is wrapped before the image and text lookups, so an exception from
            // SingleConstraintLayoutBinding.bind surfaces ahead of those checks.
            SingleConstraintLayoutBinding binding_noImageInclude = SingleConstraintLayoutBinding.bind(noImageInclude);

            // Throws ClassCastException here if the root is not a ConstraintLayout, before the
            // later ids are checked.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.widget_action_image;
            ImageView widgetActionImage = ViewBindings.findChildViewById(rootView, id);
            if (widgetActionImage == null) {
                break missingId;
            }

            id = R.id.widget_action_text;
            TextView widgetActionText = ViewBindings.findChildViewById(rootView, id);
            if (widgetActionText == null) {
                break missingId;
            }

            id = R.id.widget_action_title;
            TextView widgetActionTitle = ViewBindings.findChildViewById(rootView, id);
            if (widgetActionTitle == null) {
                break missingId;
            }

            return new ActionWidgetBinding((ConstraintLayout) rootView, binding_noImageInclude, container,
                    widgetActionImage, widgetActionText, widgetActionTitle);
        }
        // getResourceName turns the int id into its full package:id/entry name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
