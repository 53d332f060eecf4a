package logging

import timber.log.Timber

/** Debug logging of the privacy (DSGVO) permission jobs. */
fun Timber.Forest.debugDsgvo(message: String, vararg args: Any?) = tag("DSGVO").d(message, *args)

fun Timber.Forest.debugAssertDsgvo(message: String, vararg args: Any?) = tag("DSGVO").wtf(message, *args)
