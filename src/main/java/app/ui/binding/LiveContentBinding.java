/*
 * Holds typed references to the views of the fragment_livecontent layout, whose root must be a
 * FrameLayout. inflate builds the tree and passes it to bind. bind looks up the pager, the
 * no-connection include and the progress bar in that order. It either returns a complete instance
 * or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

/** @noinspection unused*/
public final class LiveContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 livecontentViewpager;

  @NonNull
  public final NoConnectionLayoutBinding noConnection;

  @NonNull
  public final TintedProgressBar progressLoading;

  private LiveContentBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 livecontentViewpager, @NonNull NoConnectionLayoutBinding noConnection,
      @NonNull TintedProgressBar progressLoading) {
    this.rootView = rootView;
    this.livecontentViewpager = livecontentViewpager;
    this.noConnection = noConnection;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, while
    // parent still supplies layout params. Attaching separately keeps that root as the value
    // handed to bind.
    View root = inflater.inflate(R.layout.fragment_livecontent, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveContentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break leaves id holding the first missing
    // view. For example, if the pager exists but no_connection does not, id is the no_connection
    // id and progress_loading is never searched.
    missingId: {
      id = R.id.livecontent_viewpager;
      ViewPager2 livecontentViewpager = ViewBindings.findChildViewById(rootView, id);
      if (livecontentViewpager == null) {
        break missingId;
      }

      id = R.id.no_connection;
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      // The include is bound at once, so its own required ids are checked before the progress bar
      // lookup runs.
      NoConnectionLayoutBinding binding_noConnection = NoConnectionLayoutBinding.bind(noConnection);

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException.
      return new LiveContentBinding((FrameLayout) rootView, livecontentViewpager, binding_noConnection,
          progressLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
