/*
 * Binds the device info dialog layout. inflate creates the view tree, and bind resolves the seven
 * text views and the toolbar by resource ID before building the binding through the private
 * constructor. Every field is non-null once a binding exists. If a child is absent, bind throws an
 * exception carrying that child's resource name instead of returning.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class DeviceInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clientVersion;

  @NonNull
  public final TextView deviceType;

  @NonNull
  public final TextView deviceId;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final TextView gitRevision;

  @NonNull
  public final TextView region;

  @NonNull
  public final TextView version;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only path to an instance, and it has checked each view for null first.
   */
  private DeviceInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView clientVersion,
      @NonNull TextView deviceType, @NonNull TextView deviceId, @NonNull TextView fileSize,
      @NonNull TextView gitRevision, @NonNull TextView region, @NonNull TextView version,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.clientVersion = clientVersion;
    this.deviceType = deviceType;
    this.deviceId = deviceId;
    this.fileSize = fileSize;
    this.gitRevision = gitRevision;
    this.region = region;
    this.version = version;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent: the root gets no parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view; the addView below does that only on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_deviceinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInfoBinding bind(@NonNull View rootView) {
    int id;
    // Because id is overwritten before each lookup, a break leaves it naming the child that
    // failed. For example, if text_region is missing, text_version and toolbar are not looked up.
    missingId: {
      id = R.id.text_clientversion;
      TextView clientVersion = ViewBindings.findChildViewById(rootView, id);
      if (clientVersion == null) {
        break missingId;
      }

      id = R.id.text_deviceType;
      TextView deviceType = ViewBindings.findChildViewById(rootView, id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.text_deviceid;
      TextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
        break missingId;
      }

      id = R.id.text_filesize;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.text_gitrevision;
      TextView gitRevision = ViewBindings.findChildViewById(rootView, id);
      if (gitRevision == null) {
        break missingId;
      }

      id = R.id.text_region;
      TextView region = ViewBindings.findChildViewById(rootView, id);
      if (region == null) {
        break missingId;
      }

      id = R.id.text_version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
      // after every child has been found.
      return new DeviceInfoBinding((ConstraintLayout) rootView, clientVersion, deviceType, deviceId,
          fileSize, gitRevision, region, version, toolbar);
    }
    // Resolves the failing ID to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
