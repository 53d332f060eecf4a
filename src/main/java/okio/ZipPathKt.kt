package okio

/**
 * The receiver is passed to ad.g as the second argument, after zipPath.
 */
fun l.a(zipPath: c0_2): l = ad.g(zipPath, this)
