/*
 * Binds a bookmark row: a FrameLayout root holding the content block, the issue title and date,
 * the item name and lead, a readable icon and a selection icon. bind looks up the seven ids in a
 * loop, throws on the first missing one, then casts each result by its array position.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.whitelabel.R;

/** Binds item_bookmark_new: the selection mark and the bookmark's texts (BookmarkViewHolder). */
public final class ItemBookmarkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bookmarkContent;

  @NonNull
  public final TextView issueTitle;

  @NonNull
  public final TextView issueDate;

  @NonNull
  public final TextView newsItemName;

  @NonNull
  public final TextView newsItemLead;

  @NonNull
  public final ImageView readableIcon;

  @NonNull
  public final ImageView selectionIcon;

  private ItemBookmarkBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bookmarkContent,
      @NonNull TextView issueTitle, @NonNull TextView issueDate, @NonNull TextView newsItemName,
      @NonNull TextView newsItemLead, @NonNull ImageView readableIcon, @NonNull ImageView selectionIcon) {
    this.rootView = rootView;
    this.bookmarkContent = bookmarkContent;
    this.issueTitle = issueTitle;
    this.issueDate = issueDate;
    this.newsItemName = newsItemName;
    this.newsItemLead = newsItemLead;
    this.readableIcon = readableIcon;
    this.selectionIcon = selectionIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookmarkBinding bind(@NonNull View rootView) {
    // The order of these ids fixes the index of each view below. For example, views[5] must be the
    // readable icon, so reordering this array also needs the constructor call and its casts
    // reordered.
    int[] ids = {R.id.bookmark_content, R.id.bookmark_issue_title, R.id.bookmark_issue_date, R.id.bookmark_newsitem_name,
        R.id.bookmark_newsitem_lead, R.id.bookmark_readable_icon, R.id.bookmark_selection_icon};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // The loop stops at the first null, so later ids are never looked up and the message names
        // only that first id.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
      }
    }
    // Each cast relies on the layout type for that id. A mismatch throws a ClassCastException
    // here.
    return new ItemBookmarkBinding((FrameLayout) rootView, (LinearLayout) views[0], (TextView) views[1], (TextView) views[2],
        (TextView) views[3], (TextView) views[4], (ImageView) views[5], (ImageView) views[6]);
  }
}
