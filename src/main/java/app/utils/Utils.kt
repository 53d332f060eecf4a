package app.utils

/** Bound by AppModule.provideUtils; nothing in the app injects it. */
class Utils
