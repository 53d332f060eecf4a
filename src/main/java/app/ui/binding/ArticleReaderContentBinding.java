/*
 * Gives typed access to the article reader content area under a CoordinatorLayout root: an app
 * bar, a chip group with its "all" chip, and a RecyclerView. Only bind is offered, so callers pass
 * in a view tree that already exists. bind either returns an instance with every field set or
 * throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ArticleReaderContentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final RecyclerView recyclerView;

  private ArticleReaderContentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Chip chipAll, @NonNull ChipGroup chipGroup,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.chipAll = chipAll;
    this.chipGroup = chipGroup;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * bind searches below rootView, so rootView must be the layout's top view. The CoordinatorLayout
   * cast runs only after all four children are found.
   */
  @NonNull
  public static ArticleReaderContentBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = R.id.articlereader_content_appbarlayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // chipAll and chipGroup are each looked up from the root. The chip only has to be somewhere
      // below the root; nothing here checks that it sits inside the group.
      id = R.id.articlereader_content_chipall;
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.articlereader_content_chipgroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.articlereader_content_recylcerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ArticleReaderContentBinding((CoordinatorLayout) rootView, appBarLayout, chipAll,
          chipGroup, recyclerView);
    }
    // id holds whichever lookup failed. For example, with the chip group absent, the message names
    // articlereader_content_chipgroup, and the RecyclerView is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
