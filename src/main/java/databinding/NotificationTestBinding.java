/*
 * Looks up each required child of notification_test once, at bind time, and exposes it as a final
 * field. inflate inflates the layout without a parent and hands it to bind, which casts the root
 * to LinearLayout and builds the binding. Each lookup throws if its id is absent, so a layout
 * missing any of these views fails as soon as it is bound.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.ToolbarIncludeBinding;
import at.apa.pdfwlclient.whitelabel.R;

/** Binds notification_test (NotificationTestActivity): the toolbar include and one button per kind of test push. */
public final class NotificationTestBinding implements ViewBinding {
  @NonNull public final LinearLayout rootLayout;
  @NonNull public final ToolbarIncludeBinding toolbarInclude;
  @NonNull public final Button imageAlertButton;
  @NonNull public final Button noImageAlertButton;
  @NonNull public final Button liveContentButton;
  @NonNull public final Button issueForegroundNoImageButton;
  @NonNull public final Button issueForegroundBreakButton;
  @NonNull public final Button backgroundImageButton;
  @NonNull public final Button backgroundImageSecondButton;
  @NonNull public final Button delayedBackgroundPushButton;
  @NonNull public final Button newsTickerButton;
  @NonNull public final Button webLinkButton;

  private NotificationTestBinding(@NonNull LinearLayout root) {
    rootLayout = root;
    // The include is wrapped in its own binding, built from the included root view.
    toolbarInclude = ToolbarIncludeBinding.bind(child(root, R.id.toolbar_include));
    imageAlertButton = child(root, R.id.image_alert_button);
    noImageAlertButton = child(root, R.id.no_image_alert_button);
    liveContentButton = child(root, R.id.live_content_button);
    issueForegroundNoImageButton = child(root, R.id.issue_foreground_no_image_button);
    issueForegroundBreakButton = child(root, R.id.issue_foreground_break_button);
    backgroundImageButton = child(root, R.id.background_image_button);
    backgroundImageSecondButton = child(root, R.id.background_image_second_button);
    delayedBackgroundPushButton = child(root, R.id.delayed_background_push_button);
    newsTickerButton = child(root, R.id.news_ticker_button);
    webLinkButton = child(root, R.id.web_link_button);
  }

  /**
   * The generic return lets each field keep its declared type. A view of another type fails with
   * ClassCastException at the assignment.
   */
  private static <T extends View> T child(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      // getResourceName gives the full resource name, which identifies the missing view in the
      // layout.
      throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static NotificationTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params are not applied until the view is attached.
    return bind(inflater.inflate(R.layout.notification_test, null, false));
  }

  @NonNull
  public static NotificationTestBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout.
    return new NotificationTestBinding((LinearLayout) rootView);
  }
}
