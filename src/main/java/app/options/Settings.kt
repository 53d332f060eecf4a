package app.options

/** The settings that app.settings' providers hand out. */
class Settings
