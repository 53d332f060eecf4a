/*
 * Binds the activity_pdf layout's views to typed fields: the PDF viewer, two progress indicators,
 * a darkening overlay, a player container and a coordinator layout. inflate builds the tree and
 * passes it to bind. bind resolves nine children in a fixed order and stops at the first absent
 * one with an exception naming its id. Two children are included layouts, so their root views go
 * to PdfNavigationBinding.bind and ToolbarIncludeBinding.bind and are stored as nested bindings.
 * The root itself must be a FrameLayout, which getRoot returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfreader.PDFView;
import at.apa.pdfwlclient.views.AnimatedProgressBar;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class ActivityPdfBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View darkeningView;

  /**
   * Nested binding over the view with id ereader_navigation_include, giving access to that
   * included layout's own views.
   */
  @NonNull
  public final PdfNavigationBinding navigation;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final ConstraintLayout pdfContent;

  @NonNull
  public final CoordinatorLayout pdfCoordinatorLayout;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final ToolbarIncludeBinding toolbar;

  /**
   * Bound from ereader_pdf_progress_bar. It is a separate view from progressLoading, which is a
   * TintedProgressBar looked up under progress_loading.
   */
  @NonNull
  public final AnimatedProgressBar progressBar;

  /**
   * The parameter order differs from the field declaration order. progressBar comes fourth here,
   * matching the order in which bind resolves the views.
   */
  private ActivityPdfBinding(@NonNull FrameLayout rootView, @NonNull View darkeningView,
      @NonNull PdfNavigationBinding navigation, @NonNull AnimatedProgressBar progressBar,
      @NonNull FrameLayout minifiedPlayerContainer, @NonNull ConstraintLayout pdfContent,
      @NonNull CoordinatorLayout pdfCoordinatorLayout, @NonNull PDFView pdfView,
      @NonNull TintedProgressBar progressLoading, @NonNull ToolbarIncludeBinding toolbar) {
    this.rootView = rootView;
    this.darkeningView = darkeningView;
    this.navigation = navigation;
    this.progressBar = progressBar;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.pdfContent = pdfContent;
    this.pdfCoordinatorLayout = pdfCoordinatorLayout;
    this.pdfView = pdfView;
    this.progressLoading = progressLoading;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and attaching waits for the check below; attachToParent
    // true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the exception.
    int id;
    // A break anywhere in this block skips the constructor call and lands on the exception below.
    // A returned binding therefore holds a non-null result for every lookup.
    missingId: {
      id = R.id.ereader_darkening_view;
      View darkeningView = ViewBindings.findChildViewById(rootView, id);
      if (darkeningView == null) {
        break missingId;
      }

      id = R.id.ereader_navigation_include;
      View navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }
      // The navigation root is bound before the later lookups run, so any exception from
      // PdfNavigationBinding.bind is raised before the later ids are checked.
      PdfNavigationBinding binding_navigation = PdfNavigationBinding.bind(navigation);

      id = R.id.ereader_pdf_progress_bar;
      // findChildViewById takes its type from the assignment. A view under
      // ereader_pdf_progress_bar that is not an AnimatedProgressBar raises ClassCastException
      // here, not the missing-view message.
      AnimatedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.pdf_content;
      ConstraintLayout pdfContent = ViewBindings.findChildViewById(rootView, id);
      if (pdfContent == null) {
        break missingId;
      }

      id = R.id.pdf_coordinatorlayout;
      CoordinatorLayout pdfCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (pdfCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.pdf_view;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar root is bound last, after all plain views have been found.
      ToolbarIncludeBinding binding_toolbar = ToolbarIncludeBinding.bind(toolbar);

      return new ActivityPdfBinding((FrameLayout) rootView, darkeningView, binding_navigation,
          progressBar, minifiedPlayerContainer, pdfContent, pdfCoordinatorLayout, pdfView,
          progressLoading, binding_toolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form. For example, a missing
    // pdf_view yields a message ending in the resource name of R.id.pdf_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
