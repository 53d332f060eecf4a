/*
 * Typed holder for the appwidget_config_channel_item layout, keeping a channel title TextView and
 * a selected-icon ImageView in final fields under a ConstraintLayout root. inflate builds the tree
 * detached, attaches it when asked and hands it to bind. bind finds the title and then the icon,
 * and throws a NullPointerException naming the first ID that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ChannelItemBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final TextView channelTitle;

    public final ImageView selectedIcon;

    private ChannelItemBinding(ConstraintLayout root, TextView channelTitle,
                               ImageView selectedIcon) {
        this.root = root;
        this.channelTitle = channelTitle;
        this.selectedIcon = selectedIcon;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The parent may be null only when attachToParent is false, because attaching calls addView on
     * it.
     */
    public static ChannelItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.appwidget_config_channel_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChannelItemBinding bind(View rootView) {
        int id;
        // id tracks the current lookup, so the break carries the missing ID to the message below;
        // if only the title is present, that ID is selected_icon.
        missingId: {
            id = R.id.channel_title;
            TextView channelTitle = ViewBindings.findChildViewById(rootView, id);
            if (channelTitle == null) {
                break missingId;
            }

            id = R.id.selected_icon;
            ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
            if (selectedIcon == null) {
                break missingId;
            }

            // The cast requires the item's root view to be a ConstraintLayout.
            return new ChannelItemBinding((ConstraintLayout) rootView, channelTitle, selectedIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
