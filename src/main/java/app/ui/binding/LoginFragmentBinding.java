/*
 * Typed holder for the fragment_login layout, exposing its guidelines, login button, text views,
 * input fields, login container and loading indicator as final fields under a ConstraintLayout
 * root. inflate builds the tree detached, attaches it only when asked and hands it to bind. bind
 * resolves thirteen children in a fixed order, each by its own ID. It stops at the first absent
 * child with a NullPointerException giving that ID's resource name, so either every field is set
 * or no binding is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.textfield.TextInputEditText;

public final class LoginFragmentBinding implements ViewBinding {
    private final ConstraintLayout root;

    /**
     * Bound from the Guideline with ID guideline10p_h.
     */
    public final Guideline guidelineTop;

    /**
     * Bound from the Guideline with ID guideline20p.
     */
    public final Guideline guidelineMiddle;

    /**
     * Bound from the Guideline with ID guideline80p.
     */
    public final Guideline guidelineBottom;

    /**
     * Bound from login_button.
     */
    public final Button loginButton;

    /**
     * Bound from login_freedays.
     */
    public final TextView freeDaysText;

    public final TextView headerText;

    /**
     * Bound from login_login_forgotpwd.
     */
    public final TextView forgotPasswordText;

    /**
     * A LinearLayout bound from login_loginlayout.
     */
    public final LinearLayout loginLayout;

    /**
     * Bound from login_password; its type is the Material TextInputEditText.
     */
    public final TextInputEditText passwordInput;

    public final TextView registerUserText;

    public final TextView loginText;

    /**
     * Bound from login_username, also a TextInputEditText.
     */
    public final TextInputEditText usernameInput;

    /**
     * Bound from the view with ID progress_loading.
     */
    public final TintedProgressBar loadingProgress;

    /**
     * Arguments follow the same order as the lookups in bind. A new view must therefore be added
     * to the fields, this constructor and the call in bind together.
     */
    private LoginFragmentBinding(ConstraintLayout root, Guideline guidelineTop,
                                 Guideline guidelineMiddle, Guideline guidelineBottom, Button loginButton,
                                 TextView freeDaysText, TextView headerText, TextView forgotPasswordText,
                                 LinearLayout loginLayout, TextInputEditText passwordInput,
                                 TextView registerUserText, TextView loginText,
                                 TextInputEditText usernameInput, TintedProgressBar loadingProgress) {
        this.root = root;
        this.guidelineTop = guidelineTop;
        this.guidelineMiddle = guidelineMiddle;
        this.guidelineBottom = guidelineBottom;
        this.loginButton = loginButton;
        this.freeDaysText = freeDaysText;
        this.headerText = headerText;
        this.forgotPasswordText = forgotPasswordText;
        this.loginLayout = loginLayout;
        this.passwordInput = passwordInput;
        this.registerUserText = registerUserText;
        this.loginText = loginText;
        this.usernameInput = usernameInput;
        this.loadingProgress = loadingProgress;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static LoginFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // The parent only supplies layout parameters during inflation. Attachment happens through
        // addView below, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoginFragmentBinding bind(View rootView) {
        int id;
        // id is reassigned before each lookup, so when a break leaves the block, id still holds
        // the failing ID. If only login_password were missing, the first eight lookups would
        // succeed and the message would name that ID.
        missingId: {
            id = R.id.guideline10p_h;
            Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
            if (guidelineTop == null) {
                break missingId;
            }

            id = R.id.guideline20p;
            Guideline guidelineMiddle = ViewBindings.findChildViewById(rootView, id);
            if (guidelineMiddle == null) {
                break missingId;
            }

            id = R.id.guideline80p;
            Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
            if (guidelineBottom == null) {
                break missingId;
            }

            id = R.id.login_button;
            Button loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.login_freedays;
            TextView freeDaysText = ViewBindings.findChildViewById(rootView, id);
            if (freeDaysText == null) {
                break missingId;
            }

            id = R.id.login_header;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.login_login_forgotpwd;
            TextView forgotPasswordText = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordText == null) {
                break missingId;
            }

            id = R.id.login_loginlayout;
            LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
            if (loginLayout == null) {
                break missingId;
            }

            id = R.id.login_password;
            TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.login_register_user;
            TextView registerUserText = ViewBindings.findChildViewById(rootView, id);
            if (registerUserText == null) {
                break missingId;
            }

            id = R.id.login_text;
            TextView loginText = ViewBindings.findChildViewById(rootView, id);
            if (loginText == null) {
                break missingId;
            }

            id = R.id.login_username;
            TextInputEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
            if (usernameInput == null) {
                break missingId;
            }

            id = R.id.progress_loading;
            TintedProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgress == null) {
                break missingId;
            }

            // Every argument is non-null here, because each lookup above breaks out on null.
            return new LoginFragmentBinding((ConstraintLayout) rootView, guidelineTop,
                    guidelineMiddle, guidelineBottom, loginButton, freeDaysText, headerText,
                    forgotPasswordText, loginLayout, passwordInput, registerUserText, loginText,
                    usernameInput, loadingProgress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
