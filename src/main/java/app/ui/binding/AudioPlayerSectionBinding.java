/*
 * Wraps a layout whose root is itself a single TextView: bind checks the root for null, casts it,
 * and stores that one view as both rootView and text. inflate creates the layout and then binds
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPlayerSectionBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView text;

    private AudioPlayerSectionBinding(@NonNull TextView rootView,
            @NonNull TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioPlayerSectionBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the given root is not a TextView.
        TextView text = (TextView) rootView;

        return new AudioPlayerSectionBinding((TextView) rootView, text);
    }

    @NonNull
    public static AudioPlayerSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach false so that parent only supplies layout params; when
        // attachToParent is true the root is added explicitly, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_audioplayer_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
