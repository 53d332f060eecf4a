package util

import app.support.callerTag
import timber.log.Timber

/** Debug logging of login steps; [detailLog] carries token and session details, so it logs at verbose level. */
fun Timber.Forest.debugLog(message: String, vararg args: Any?) = tag(callerTag()).d(message, *args)

fun Timber.Forest.detailLog(message: String, vararg args: Any?) = tag(callerTag()).v(message, *args)
