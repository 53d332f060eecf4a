/*
 * Lists the guidance variants and makes them Parcelable so one can travel in a fragment's
 * arguments bundle. A value is written as its constant name and read back with valueOf, so the
 * written string must match an existing constant name exactly.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import android.os.Parcel
import android.os.Parcelable

enum class UserGuidanceType : Parcelable {
  USERGUIDANCE_MAINTENANCE,
  USERGUIDANCE_ARCHIVE_DATEPICKER,
  USERGUIDANCE_SHOW_DORLANOR,
  USERGUIDANCE_DORLANOR_HELP,
  USERGUIDANCE_SHOW_ARTICLEREADER,
  USERGUIDANCE_SHOW_ARTICLEREADER_ICONS,
  USERGUIDANCE_SHOW_PDFREADER_GESTURES,
  USERGUIDANCE_SHOW_NOTAUTHORIZED,
  USERGUIDANCE_AUTOMATIC_DELETE,
  ;

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(name)
  }

  companion object CREATOR : Parcelable.Creator<UserGuidanceType> {
    override fun createFromParcel(parcel: Parcel): UserGuidanceType {
      // valueOf throws for a string that is not a constant name, and a null string fails the
      // non-null assertion.
      return valueOf(parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<UserGuidanceType?> {
      return arrayOfNulls(size)
    }
  }

}
