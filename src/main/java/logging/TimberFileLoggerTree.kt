package logging

import android.util.Log
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A Timber tree that appends each log line to the file at [path] (the log the feedback mail attaches). */
class TimberFileLoggerTree(path: String) : Timber.DebugTree() {
    private val file = File(path)
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val level = "VDIWEA".getOrElse(priority - Log.VERBOSE) { '?' }
        synchronized(this) {
            try {
                file.appendText("${format.format(Date())} $level/${tag ?: ""}: $message\n")
            } catch (e: Exception) {
                Log.w("TimberFileLoggerTree", "cannot write ${file.path}: ${e.message}")
            }
        }
    }
}
