/*
 * Binds a LinearLayout that contains one required MaterialButton; bind looks up that button by id
 * and either returns the binding or throws a NullPointerException naming the missing id. There is
 * no inflate, so the view must already exist.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.button.MaterialButton;

public final class OpenPrivacyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final MaterialButton openPrivacyButton;

    private OpenPrivacyBinding(@NonNull LinearLayout root,
            @NonNull MaterialButton openPrivacyButton) {
        this.root = root;
        this.openPrivacyButton = openPrivacyButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static OpenPrivacyBinding bind(@NonNull View rootView) {
        // Leaves the block if the required view is missing.
        int id;
        missingId: {
            id = R.id.open_privacy_btn;
            MaterialButton openPrivacyButton = ViewBindings.findChildViewById(rootView, id);
            if (openPrivacyButton == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, or this cast throws ClassCastException after the
            // button was already found.
            return new OpenPrivacyBinding((LinearLayout) rootView, openPrivacyButton);
        }
        // With only one lookup, the named id is always open_privacy_btn.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
