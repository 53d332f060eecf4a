/*
 * Binds the native privacy consent screen from fragment_privacy_native: two buttons, a header, a
 * scroll view, nine switches, the label text view for each switch, and two LinearLayout info and
 * settings rows with their own texts. bind looks up all twenty-six views in a fixed order and
 * throws on the first missing id. Every switch field has a TextView field with the same suffix,
 * but this class only holds them; it sets no state and registers no listeners. An instance is
 * therefore always complete, and any linking of switches to labels happens in the code that uses
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class PrivacyNativeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The two action buttons are required in every layout variant that uses this binding. A layout
   * that hides one must still contain it.
   */
  @NonNull
  public final Button privacyAcceptAll;

  @NonNull
  public final TextView privacyHeader;

  /**
   * The scroll view is bound directly, so callers can scroll it. The switches are looked up from
   * the root, wherever they sit beneath it.
   */
  @NonNull
  public final ScrollView privacyScrollview;

  @NonNull
  public final Button privacySettings;

  /**
   * Nine switch fields follow. All are required, so a layout that leaves out any one of these
   * options makes bind throw instead of returning a partial binding.
   */
  @NonNull
  public final SwitchCompat switchPrivacyCrashlytics;

  @NonNull
  public final SwitchCompat switchPrivacyCxense;

  @NonNull
  public final SwitchCompat switchPrivacyEconda;

  @NonNull
  public final SwitchCompat switchPrivacyFirebase;

  @NonNull
  public final SwitchCompat switchPrivacyIvw;

  @NonNull
  public final SwitchCompat switchPrivacyMapp;

  @NonNull
  public final SwitchCompat switchPrivacyMpsAnalytics;

  @NonNull
  public final SwitchCompat switchPrivacyOewa;

  @NonNull
  public final SwitchCompat switchPrivacyPianoAnalytics;

  /**
   * Label text fields start here. Each one has the same suffix as one of the switch fields above.
   */
  @NonNull
  public final TextView tvPrivacyCrashlytics;

  @NonNull
  public final TextView tvPrivacyCxense;

  @NonNull
  public final TextView tvPrivacyEconda;

  @NonNull
  public final TextView tvPrivacyFirebase;

  /**
   * Despite the tv prefix, this is a LinearLayout row. Its text is held separately in
   * tvPrivacyInfoText.
   */
  @NonNull
  public final LinearLayout tvPrivacyInfo;

  @NonNull
  public final TextView tvPrivacyInfoText;

  @NonNull
  public final TextView tvPrivacyIvw;

  @NonNull
  public final TextView tvPrivacyMapp;

  @NonNull
  public final TextView tvPrivacyMpsAnalytics;

  @NonNull
  public final TextView tvPrivacyOewa;

  @NonNull
  public final TextView tvPrivacyPianoAnalytics;

  /**
   * Also a LinearLayout row. Its text is tvPrivacySettingsText, which is found under the id
   * tv_privacysettings_text, not tv_privacy_settings_text.
   */
  @NonNull
  public final LinearLayout tvPrivacySettings;

  @NonNull
  public final TextView tvPrivacySettingsText;

  /**
   * Private; reached only from bind once all twenty-six lookups have returned non-null views.
   */
  private PrivacyNativeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button privacyAcceptAll, @NonNull TextView privacyHeader,
      @NonNull ScrollView privacyScrollview, @NonNull Button privacySettings,
      @NonNull SwitchCompat switchPrivacyCrashlytics, @NonNull SwitchCompat switchPrivacyCxense,
      @NonNull SwitchCompat switchPrivacyEconda, @NonNull SwitchCompat switchPrivacyFirebase,
      @NonNull SwitchCompat switchPrivacyIvw, @NonNull SwitchCompat switchPrivacyMapp,
      @NonNull SwitchCompat switchPrivacyMpsAnalytics, @NonNull SwitchCompat switchPrivacyOewa,
      @NonNull SwitchCompat switchPrivacyPianoAnalytics, @NonNull TextView tvPrivacyCrashlytics,
      @NonNull TextView tvPrivacyCxense, @NonNull TextView tvPrivacyEconda,
      @NonNull TextView tvPrivacyFirebase, @NonNull LinearLayout tvPrivacyInfo,
      @NonNull TextView tvPrivacyInfoText, @NonNull TextView tvPrivacyIvw,
      @NonNull TextView tvPrivacyMapp, @NonNull TextView tvPrivacyMpsAnalytics,
      @NonNull TextView tvPrivacyOewa, @NonNull TextView tvPrivacyPianoAnalytics,
      @NonNull LinearLayout tvPrivacySettings, @NonNull TextView tvPrivacySettingsText) {
    this.rootView = rootView;
    this.privacyAcceptAll = privacyAcceptAll;
    this.privacyHeader = privacyHeader;
    this.privacyScrollview = privacyScrollview;
    this.privacySettings = privacySettings;
    this.switchPrivacyCrashlytics = switchPrivacyCrashlytics;
    this.switchPrivacyCxense = switchPrivacyCxense;
    this.switchPrivacyEconda = switchPrivacyEconda;
    this.switchPrivacyFirebase = switchPrivacyFirebase;
    this.switchPrivacyIvw = switchPrivacyIvw;
    this.switchPrivacyMapp = switchPrivacyMapp;
    this.switchPrivacyMpsAnalytics = switchPrivacyMpsAnalytics;
    this.switchPrivacyOewa = switchPrivacyOewa;
    this.switchPrivacyPianoAnalytics = switchPrivacyPianoAnalytics;
    this.tvPrivacyCrashlytics = tvPrivacyCrashlytics;
    this.tvPrivacyCxense = tvPrivacyCxense;
    this.tvPrivacyEconda = tvPrivacyEconda;
    this.tvPrivacyFirebase = tvPrivacyFirebase;
    this.tvPrivacyInfo = tvPrivacyInfo;
    this.tvPrivacyInfoText = tvPrivacyInfoText;
    this.tvPrivacyIvw = tvPrivacyIvw;
    this.tvPrivacyMapp = tvPrivacyMapp;
    this.tvPrivacyMpsAnalytics = tvPrivacyMpsAnalytics;
    this.tvPrivacyOewa = tvPrivacyOewa;
    this.tvPrivacyPianoAnalytics = tvPrivacyPianoAnalytics;
    this.tvPrivacySettings = tvPrivacySettings;
    this.tvPrivacySettingsText = tvPrivacySettingsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind gets the fragment layout's own root. The parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_privacy_native, parent, false);
    // A true value requires a non-null parent; the root is added to it after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyNativeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Any failed lookup breaks out of this labelled block past the return, and id keeps the id
    // that failed. The order matters for diagnosis: buttons, header and scroll view first, then
    // the switches, then the labels and rows.
    missingId: {
      id = R.id.privacy_acceptall;
      // The type comes from the variable. A Button-typed lookup that finds, for example, a
      // TextView throws ClassCastException instead of taking the break.
      Button privacyAcceptAll = ViewBindings.findChildViewById(rootView, id);
      if (privacyAcceptAll == null) {
        break missingId;
      }

      id = R.id.privacy_header;
      TextView privacyHeader = ViewBindings.findChildViewById(rootView, id);
      if (privacyHeader == null) {
        break missingId;
      }

      id = R.id.privacy_scrollview;
      ScrollView privacyScrollview = ViewBindings.findChildViewById(rootView, id);
      if (privacyScrollview == null) {
        break missingId;
      }

      id = R.id.privacy_settings;
      Button privacySettings = ViewBindings.findChildViewById(rootView, id);
      if (privacySettings == null) {
        break missingId;
      }

      // The switch ids use underscores between words, except switch_privacy_pianoanalytics. Each
      // id must match the layout exactly, or the lookup returns null.
      id = R.id.switch_privacy_crashlytics;
      SwitchCompat switchPrivacyCrashlytics = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyCrashlytics == null) {
        break missingId;
      }

      id = R.id.switch_privacy_cxense;
      SwitchCompat switchPrivacyCxense = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyCxense == null) {
        break missingId;
      }

      id = R.id.switch_privacy_econda;
      SwitchCompat switchPrivacyEconda = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyEconda == null) {
        break missingId;
      }

      id = R.id.switch_privacy_firebase;
      SwitchCompat switchPrivacyFirebase = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyFirebase == null) {
        break missingId;
      }

      id = R.id.switch_privacy_ivw;
      SwitchCompat switchPrivacyIvw = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyIvw == null) {
        break missingId;
      }

      id = R.id.switch_privacy_mapp;
      SwitchCompat switchPrivacyMapp = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyMapp == null) {
        break missingId;
      }

      id = R.id.switch_privacy_mps_analytics;
      SwitchCompat switchPrivacyMpsAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyMpsAnalytics == null) {
        break missingId;
      }

      id = R.id.switch_privacy_oewa;
      SwitchCompat switchPrivacyOewa = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyOewa == null) {
        break missingId;
      }

      id = R.id.switch_privacy_pianoanalytics;
      SwitchCompat switchPrivacyPianoAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (switchPrivacyPianoAnalytics == null) {
        break missingId;
      }

      // The labels are checked only after all nine switches. So if a switch and its label are both
      // missing, the switch id is reported.
      id = R.id.tv_privacy_crashlytics;
      TextView tvPrivacyCrashlytics = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyCrashlytics == null) {
        break missingId;
      }

      id = R.id.tv_privacy_cxense;
      TextView tvPrivacyCxense = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyCxense == null) {
        break missingId;
      }

      id = R.id.tv_privacy_econda;
      TextView tvPrivacyEconda = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyEconda == null) {
        break missingId;
      }

      id = R.id.tv_privacy_firebase;
      TextView tvPrivacyFirebase = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyFirebase == null) {
        break missingId;
      }

      // Looked up as a LinearLayout. If the layout has a plain TextView under tv_privacy_info,
      // this line throws ClassCastException.
      id = R.id.tv_privacy_info;
      LinearLayout tvPrivacyInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyInfo == null) {
        break missingId;
      }

      id = R.id.tv_privacy_info_text;
      TextView tvPrivacyInfoText = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyInfoText == null) {
        break missingId;
      }

      id = R.id.tv_privacy_ivw;
      TextView tvPrivacyIvw = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyIvw == null) {
        break missingId;
      }

      id = R.id.tv_privacy_mapp;
      TextView tvPrivacyMapp = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyMapp == null) {
        break missingId;
      }

      id = R.id.tv_privacy_mps_analytics;
      TextView tvPrivacyMpsAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyMpsAnalytics == null) {
        break missingId;
      }

      id = R.id.tv_privacy_oewa;
      TextView tvPrivacyOewa = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyOewa == null) {
        break missingId;
      }

      id = R.id.tv_privacy_pianoanalytics;
      TextView tvPrivacyPianoAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPianoAnalytics == null) {
        break missingId;
      }

      id = R.id.tv_privacy_settings;
      LinearLayout tvPrivacySettings = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacySettings == null) {
        break missingId;
      }

      // Last lookup. The id form tv_privacysettings_text differs from the field name, so renaming
      // must follow the id, not the field.
      id = R.id.tv_privacysettings_text;
      TextView tvPrivacySettingsText = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacySettingsText == null) {
        break missingId;
      }

      // The arguments follow the constructor order exactly. With nine SwitchCompat and eleven
      // TextView parameters, swapping two of the same type would compile but would bind each field
      // to the wrong view.
      return new PrivacyNativeBinding((ConstraintLayout) rootView, privacyAcceptAll,
          privacyHeader, privacyScrollview, privacySettings, switchPrivacyCrashlytics,
          switchPrivacyCxense, switchPrivacyEconda, switchPrivacyFirebase, switchPrivacyIvw,
          switchPrivacyMapp, switchPrivacyMpsAnalytics, switchPrivacyOewa, switchPrivacyPianoAnalytics,
          tvPrivacyCrashlytics, tvPrivacyCxense, tvPrivacyEconda, tvPrivacyFirebase,
          tvPrivacyInfo, tvPrivacyInfoText, tvPrivacyIvw, tvPrivacyMapp, tvPrivacyMpsAnalytics,
          tvPrivacyOewa, tvPrivacyPianoAnalytics, tvPrivacySettings, tvPrivacySettingsText);
    }
    // For example, if only tv_privacy_mapp is missing, every earlier lookup succeeds, id holds
    // tv_privacy_mapp, and its full resource name is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
