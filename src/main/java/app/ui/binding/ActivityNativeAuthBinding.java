/*
 * Holds typed references to the views of the activity_nativeauthactivity layout so callers need no
 * repeated lookups. Both inflate overloads build the view tree and hand it to bind, which checks
 * each required child in turn and builds the instance. bind can also be called directly on a tree
 * inflated elsewhere. The toolbar is wrapped in its own ToolbarIncludeBinding, and every reference
 * is final once built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ActivityNativeAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FrameLayout fragmentRoot;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Nested binding for the included toolbar, built from the view found under toolbar_container
   * rather than kept as a plain View.
   */
  @NonNull
  public final ToolbarIncludeBinding toolbar;

  private ActivityNativeAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull FrameLayout fragmentRoot,
      @NonNull ConstraintLayout rootLayout, @NonNull ToolbarIncludeBinding toolbar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.fragmentRoot = fragmentRoot;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no parent-derived layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityNativeAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNativeAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout params from it, while false postpones
    // attaching; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_nativeauthactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNativeAuthBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the exception.
    int id;
    // Any failed lookup breaks out of this block, which skips the constructor and falls through to
    // the exception. Lookups run in order, so only the first missing view is reported.
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.fragment_root;
      FrameLayout fragmentRoot = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRoot == null) {
        break missingId;
      }

      // rootLayout is the root itself, not a child. The cast fails with ClassCastException if the
      // layout's root is not a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar_container;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_toolbar = ToolbarIncludeBinding.bind(toolbar);

      return new ActivityNativeAuthBinding((ConstraintLayout) rootView, contentContainer,
          fragmentRoot, rootLayout, binding_toolbar);
    }
    // Example: if contentContainer is found but fragment_root is not, id still equals
    // R.id.fragment_root here, so the message names that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
