package at.apa.external.statistic.shared

/** The statistics frameworks; the consent-free ones report without the user's privacy consent. */
enum class StatsFramework(val isConsentFree: Boolean = false) {
    PianoAnalytics, Econda, Cxense, Mapp, Oewa, Ivw, RemoteLog(true), MpsServer(true), MpsAnalytics, Firebase
}
