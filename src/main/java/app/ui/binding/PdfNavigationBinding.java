/*
 * Binds a navigation panel whose root is a CalteLioView holding two recycler views, one for pages
 * and one for ressorts. There is no inflate here. bind takes an existing root, casts it, then
 * finds both recyclers and throws with the name of the first one missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.pdfreader.caltelio.CalteLioView;
import at.apa.pdfwlclient.whitelabel.R;

public final class PdfNavigationBinding implements ViewBinding {
  @NonNull
  private final CalteLioView rootView;

  @NonNull
  public final CalteLioView navigationView;

  @NonNull
  public final RecyclerView pagesRecycler;

  @NonNull
  public final RecyclerView ressortsRecycler;

  private PdfNavigationBinding(@NonNull CalteLioView rootView,
      @NonNull CalteLioView navigationView, @NonNull RecyclerView pagesRecycler,
      @NonNull RecyclerView ressortsRecycler) {
    this.rootView = rootView;
    this.navigationView = navigationView;
    this.pagesRecycler = pagesRecycler;
    this.ressortsRecycler = ressortsRecycler;
  }

  @Override
  @NonNull
  public CalteLioView getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfNavigationBinding bind(@NonNull View rootView) {
    // The root doubles as navigationView and is taken by a cast, because child lookups can't
    // return the root itself; a root of another type fails here with ClassCastException before any
    // id is checked.
    CalteLioView navigationView = (CalteLioView) rootView;

    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.pdf_navigation_recyclerview_pages;
      RecyclerView pagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pagesRecycler == null) {
        break missingId;
      }

      id = R.id.pdf_navigation_recyclerview_ressorts;
      RecyclerView ressortsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (ressortsRecycler == null) {
        break missingId;
      }

      // rootView and navigationView are the same object.
      return new PdfNavigationBinding((CalteLioView) rootView, navigationView,
          pagesRecycler, ressortsRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
