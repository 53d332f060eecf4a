/*
 * Binds a fragment layout whose FrameLayout root holds a swipe-to-refresh view, a RecyclerView, a
 * tinted progress bar and an included no-content layout, which gets its own binding. inflate
 * creates the tree, and bind resolves every child. bind returns an instance only when all four are
 * present; otherwise it throws a NullPointerException with the missing id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class FragmentZalnoLorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NoContentBinding noContentLayout;

  @NonNull
  public final TintedProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ApaSwipeToRefresh swipeToRefresh;

  private FragmentZalnoLorBinding(@NonNull FrameLayout rootView,
      @NonNull NoContentBinding noContentLayout, @NonNull TintedProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull ApaSwipeToRefresh swipeToRefresh) {
    this.rootView = rootView;
    this.noContentLayout = noContentLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeToRefresh = swipeToRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZalnoLorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching happens below when asked for, and
    // that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_zalnolor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZalnoLorBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = R.id.no_content_layout;
      // This is found as a plain View and then wrapped by NoContentBinding.bind. That call runs
      // its own required-child checks and may throw for ids inside the include.
      View noContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (noContentLayout == null) {
        break missingId;
      }
      NoContentBinding binding_noContentLayout = NoContentBinding.bind(noContentLayout);

      id = R.id.progress_loading;
      // This is assigned as TintedProgressBar, so the view at progress_loading must be that class
      // or a subclass, or a ClassCastException results.
      TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipetorefresh;
      ApaSwipeToRefresh swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      // The FrameLayout cast runs last, after every lookup has succeeded, so a root of another
      // type fails only at this point.
      return new FragmentZalnoLorBinding((FrameLayout) rootView, binding_noContentLayout,
          progressBar, recyclerView, swipeToRefresh);
    }
    // Example: with recyclerview absent, the no-content and progress lookups pass, id is
    // R.id.recyclerview, and swipetorefresh is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
