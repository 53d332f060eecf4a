package app.settings2

/** The settings screen's MVP contract; the presenter drives no view call yet. */
interface SettingsContract {
    interface View
}
