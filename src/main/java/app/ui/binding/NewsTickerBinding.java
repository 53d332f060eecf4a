/*
 * Binds the news ticker layout: a ViewPager2, a swipe-to-refresh wrapper, a loading indicator and
 * an included no-connection layout. bind resolves them by id in order, wraps the included layout
 * in its own binding, casts the root to FrameLayout and builds the instance. Any missing id ends
 * the bind with an exception naming it, and inflate always finishes through bind.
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

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class NewsTickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ViewPager2 newsTickerViewPager;

  /**
   * Holds the included layout's binding rather than its view; the views inside are reached through
   * that binding.
   */
  @NonNull
  public final NoConnectionLayoutBinding noConnection;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final ApaSwipeToRefresh swipeToRefresh;

  private NewsTickerBinding(@NonNull FrameLayout root, @NonNull ViewPager2 newsTickerViewPager,
      @NonNull NoConnectionLayoutBinding noConnection,
      @NonNull TintedProgressBar progressLoading, @NonNull ApaSwipeToRefresh swipeToRefresh) {
    this.root = root;
    this.newsTickerViewPager = newsTickerViewPager;
    this.noConnection = noConnection;
    this.progressLoading = progressLoading;
    this.swipeToRefresh = swipeToRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static NewsTickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root, not the parent, is returned and can be cast
    // to FrameLayout in bind.
    View root = inflater.inflate(R.layout.fragment_newsticker, parent, false);
    // Precondition: parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsTickerBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    missingId: {
      // id holds the id of the current lookup. For example, if swipetorefresh is absent, the first
      // three checks pass and the message names swipetorefresh.
      id = R.id.newsticker_viewpager;
      ViewPager2 newsTickerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (newsTickerViewPager == null) {
        break missingId;
      }

      id = R.id.no_connection;
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      // The nested bind runs before progress_loading and swipetorefresh are checked, so any
      // exception it throws comes first.
      NoConnectionLayoutBinding binding_noConnection = NoConnectionLayoutBinding.bind(noConnection);

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.swipetorefresh;
      ApaSwipeToRefresh swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all lookups succeed; a root of another type throws
      // ClassCastException here.
      return new NewsTickerBinding((FrameLayout) rootView, newsTickerViewPager,
          binding_noConnection, progressLoading, swipeToRefresh);
    }
    // Builds the message from the package:type/entry resource name of the id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
