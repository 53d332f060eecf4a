package privacy

/**
 * The build's privacy configuration: which trackers the consent screen shows, which are active and
 * whether their switch starts on. This build carries Firebase, Crashlytics and the MPS analytics only.
 */
object PrivacyFlags {
    const val PRIVACY_SHOW_FIREBASE = true
    const val PRIVACY_SHOW_CRASHLYTICS = true
    const val PRIVACY_SHOW_MPS_ANALYTICS = true
    const val PRIVACY_SHOW_MAPP = false
    const val PRIVACY_SHOW_IVW = false
    const val PRIVACY_SHOW_OEWA = false
    const val PRIVACY_SHOW_CXENSE = false
    const val PRIVACY_SHOW_ECONDA = false
    const val PRIVACY_SHOW_PIANO = false

    const val PRIVACY_ACTIVE_FIREBASE = true
    const val PRIVACY_ACTIVE_MPS_ANALYTICS = true
    const val PRIVACY_ACTIVE_MAPP = false
    const val PRIVACY_ACTIVE_IVW = false
    const val PRIVACY_ACTIVE_OEWA = false
    const val PRIVACY_ACTIVE_CXENSE = false
    const val PRIVACY_ACTIVE_ECONDA = false
    const val PRIVACY_ACTIVE_PIANO = false

    const val PRIVACY_DEFAULT_SWITCHSTATE_FIREBASE = false
    const val PRIVACY_DEFAULT_SWITCHSTATE_CRASHLYTICS = false
    const val PRIVACY_DEFAULT_SWITCHSTATE_MPS_ANALYTICS = false
    const val PRIVACY_DEFAULT_SWITCHSTATE_MAPP = false
    const val PRIVACY_DEFAULT_SWITCHSTATE_IVW = false
    const val PRIVACY_DEFAULT_SWITCHSTATE_OEWA = false
    const val PRIVACY_DEFAULT_SWITCHSTATE_CXENSE = false
    const val PRIVACY_DEFAULT_SWITCHSTATE_ECONDA = false
    const val PRIVACY_DEFAULT_SWITCHSTATE_PIANO = false
}
