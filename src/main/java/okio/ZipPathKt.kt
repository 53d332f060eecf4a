package okio

/**
 * Opens zipPath, a file of this file system, as a read-only file system.
 */
fun FileSystem.a(zipPath: Path): FileSystem = openZip(zipPath)
