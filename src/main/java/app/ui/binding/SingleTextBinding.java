/*
 * Wraps a layout that consists of a single TextView, storing that one view as both root and
 * textView. A null view raises a NullPointerException with message rootView, and a non-TextView
 * fails the cast.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class SingleTextBinding implements ViewBinding {
    private final TextView root;

    public final TextView textView;

    private SingleTextBinding(TextView root, TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    public static SingleTextBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) rootView;

        return new SingleTextBinding((TextView) rootView, textView);
    }
}
