/*
 * Wraps the widget-configuration screen's views, which are two text views, a cancel button, a
 * RecyclerView and a progress bar, under a ConstraintLayout root. inflate creates the tree and
 * passes it to bind. bind resolves each child by id and either returns an instance with every
 * field set or throws, so holders never see a null field. The root also fills the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ActivityAppwidgetConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView activityTitle;

  @NonNull
  public final TextView appFreshInstallText;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RecyclerView channelsRecyclerView;

  @NonNull
  public final ProgressBar loadingChannels;

  private ActivityAppwidgetConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activityTitle, @NonNull TextView appFreshInstallText,
      @NonNull ConstraintLayout container, @NonNull Button cancelButton,
      @NonNull RecyclerView channelsRecyclerView, @NonNull ProgressBar loadingChannels) {
    this.rootView = rootView;
    this.activityTitle = activityTitle;
    this.appFreshInstallText = appFreshInstallText;
    this.container = container;
    this.cancelButton = cancelButton;
    this.channelsRecyclerView = channelsRecyclerView;
    this.loadingChannels = loadingChannels;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppwidgetConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout parameters from a
    // parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppwidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. When attaching is requested, the separate addView below does
    // it, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_appwidget_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppwidgetConfigBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the first one that returns null decides which id the
      // error reports.
      id = R.id.activity_title;
      TextView activityTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityTitle == null) {
        break missingId;
      }

      id = R.id.app_fresh_install_text;
      TextView appFreshInstallText = ViewBindings.findChildViewById(rootView, id);
      if (appFreshInstallText == null) {
        break missingId;
      }

      // The cast comes after both text views are found. So with a missing title, a root that is
      // not a ConstraintLayout still reports the missing view and not a ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.btn_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.channels_rv;
      RecyclerView channelsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (channelsRecyclerView == null) {
        break missingId;
      }

      id = R.id.loading_channels;
      ProgressBar loadingChannels = ViewBindings.findChildViewById(rootView, id);
      if (loadingChannels == null) {
        break missingId;
      }

      // The root is cast again for the private field, and it is the same object as container.
      return new ActivityAppwidgetConfigBinding((ConstraintLayout) rootView, activityTitle,
          appFreshInstallText, container, cancelButton, channelsRecyclerView, loadingChannels);
    }
    // Example: if activity_title and app_fresh_install_text exist but btn_cancel does not, id
    // holds R.id.btn_cancel here. The message then names that entry, and channels_rv and
    // loading_channels are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
