/*
 * Binds a reader switch dialog laid out under a ConstraintLayout: a title, an always-ask header,
 * switch and text, a close MaterialButton, and two LinearLayout rows. inflate loads
 * dialog_readerswitch and hands the root to bind. bind resolves seven children by id in
 * declaration order, uses the root itself as container, and builds the binding through the private
 * constructor. A missing child ends the lookup with a NullPointerException that names its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ReaderSwitchDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView alwaysAskHeader;

    /**
     * Material component type; a view of another class under
     * R.id.readerswitch_dialog_alwaysask_switch fails the cast in bind with ClassCastException.
     */
    @NonNull
    public final SwitchMaterial alwaysAskSwitch;

    @NonNull
    public final TextView alwaysAskText;

    @NonNull
    public final MaterialButton closeButton;

    /**
     * Found by R.id.readerswitch_dialog_openarticletiles; the field name does not follow that id.
     */
    @NonNull
    public final LinearLayout openDorlaNorLayout;

    @NonNull
    public final LinearLayout openPdfReaderLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Same object as rootView; bind fills both from one cast of the root.
     */
    @NonNull
    public final ConstraintLayout container;

    private ReaderSwitchDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView alwaysAskHeader,
            @NonNull SwitchMaterial alwaysAskSwitch,
            @NonNull TextView alwaysAskText,
            @NonNull MaterialButton closeButton,
            @NonNull LinearLayout openDorlaNorLayout,
            @NonNull LinearLayout openPdfReaderLayout,
            @NonNull TextView titleText,
            @NonNull ConstraintLayout container) {
        this.rootView = rootView;
        this.alwaysAskHeader = alwaysAskHeader;
        this.alwaysAskSwitch = alwaysAskSwitch;
        this.alwaysAskText = alwaysAskText;
        this.closeButton = closeButton;
        this.openDorlaNorLayout = openDorlaNorLayout;
        this.openPdfReaderLayout = openPdfReaderLayout;
        this.titleText = titleText;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReaderSwitchDialogBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        // id is reassigned before each lookup, so the message reports the first absent child; with
        // both the header and the close button missing, it names
        // readerswitch_dialog_alwaysask_header.
        missingId: {
            id = R.id.readerswitch_dialog_alwaysask_header;
            TextView alwaysAskHeader = ViewBindings.findChildViewById(rootView, id);
            if (alwaysAskHeader == null) {
                break missingId;
            }

            id = R.id.readerswitch_dialog_alwaysask_switch;
            SwitchMaterial alwaysAskSwitch = ViewBindings.findChildViewById(rootView, id);
            if (alwaysAskSwitch == null) {
                break missingId;
            }

            id = R.id.readerswitch_dialog_alwaysask_text;
            TextView alwaysAskText = ViewBindings.findChildViewById(rootView, id);
            if (alwaysAskText == null) {
                break missingId;
            }

            id = R.id.readerswitch_dialog_close;
            // Typed as MaterialButton, so a view under this id that is not a MaterialButton throws
            // ClassCastException here instead of the missing-view error.
            MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.readerswitch_dialog_openarticletiles;
            LinearLayout openDorlaNorLayout = ViewBindings.findChildViewById(rootView, id);
            if (openDorlaNorLayout == null) {
                break missingId;
            }

            id = R.id.readerswitch_dialog_openpdfreader;
            LinearLayout openPdfReaderLayout = ViewBindings.findChildViewById(rootView, id);
            if (openPdfReaderLayout == null) {
                break missingId;
            }

            id = R.id.readerswitch_dialog_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Cast after all seven lookups, so a root of the wrong type passes every child check
            // and then fails with ClassCastException.
            ConstraintLayout container = (ConstraintLayout) rootView;

            return new ReaderSwitchDialogBinding((ConstraintLayout) rootView, alwaysAskHeader, alwaysAskSwitch,
                    alwaysAskText, closeButton, openDorlaNorLayout, openPdfReaderLayout, titleText, container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ReaderSwitchDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so no parent layout params apply
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderSwitchDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is handled by addView rather than by the inflater; asking to attach with
        // a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_readerswitch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the fresh root in both cases, so a layout missing a required child throws
        // before the caller gets a binding.
        return bind(root);
    }
}
