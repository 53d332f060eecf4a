package vendor

/** The trackers and services the user grants or refuses on the privacy screen. */
enum class Vendor { Crashlytics, Cxense, Econda, Firebase, GoogleAds, Mapp, MpsAnalytics, Oewa, Ivw, PianoAnalytics, Weekli }
