/*
 * Wraps a view that is itself a ConstraintLayout and has no required children, exposing it both as
 * root and as content.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SingleConstraintLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout content;

    private SingleConstraintLayoutBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout content) {
        this.root = root;
        this.content = content;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SingleConstraintLayoutBinding bind(@NonNull View rootView) {
        // The only check bind makes, since there are no child ids to look up; a null view fails
        // here with the message rootView rather than later at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // content and root are the same object; a view of another type throws ClassCastException
        // here.
        ConstraintLayout content = (ConstraintLayout) rootView;

        return new SingleConstraintLayoutBinding((ConstraintLayout) rootView, content);
    }
}
