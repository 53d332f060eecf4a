/*
 * Typed holder for a WidgetViewRssFeed root that contains a no-connection layout and a content
 * widget, each exposed as its own nested binding. Only bind is provided, so the root view must
 * already exist. bind finds both children by ID, binds each with its own binding class and throws
 * a NullPointerException naming the first ID not found.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed;
import at.apa.pdfwlclient.whitelabel.R;

public final class RssFeedWidgetBinding implements ViewBinding {
    private final WidgetViewRssFeed root;

    public final WidgetNoConnectionBinding noConnectionLayout;

    public final RssfeedWidgetBinding contentWidget;

    private RssFeedWidgetBinding(WidgetViewRssFeed root,
                                 WidgetNoConnectionBinding noConnectionLayout,
                                 RssfeedWidgetBinding contentWidget) {
        this.root = root;
        this.noConnectionLayout = noConnectionLayout;
        this.contentWidget = contentWidget;
    }

    @Override
    public WidgetViewRssFeed getRoot() {
        return root;
    }

    public static RssFeedWidgetBinding bind(View rootView) {
        int id;
        missingId: {
            // id is set ahead of each lookup, so a break carries the missing ID to the error path
            // below.
            id = R.id.no_connection_layout;
            View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
            if (noConnectionLayout == null) {
                break missingId;
            }
            WidgetNoConnectionBinding binding_noConnectionLayout = WidgetNoConnectionBinding.bind(noConnectionLayout);

            id = R.id.widget;
            View contentWidget = ViewBindings.findChildViewById(rootView, id);
            if (contentWidget == null) {
                break missingId;
            }
            // The view with ID widget is handed to RssfeedWidgetBinding, a separate class from
            // this RssFeedWidgetBinding despite the similar name.
            RssfeedWidgetBinding binding_contentWidget = RssfeedWidgetBinding.bind(contentWidget);

            // The cast requires rootView to be a WidgetViewRssFeed.
            return new RssFeedWidgetBinding((WidgetViewRssFeed) rootView, binding_noConnectionLayout,
                    binding_contentWidget);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
