/*
 * Binding for a layout whose root is itself a TextView, so root and textView refer to the same
 * view. bind rejects a null view with a NullPointerException, and the cast fails if the view is
 * not a TextView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class SecondTextBinding implements ViewBinding {
    private final TextView root;

    public final TextView textView;

    private SecondTextBinding(TextView root, TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    public static SecondTextBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) rootView;

        return new SecondTextBinding((TextView) rootView, textView);
    }
}
