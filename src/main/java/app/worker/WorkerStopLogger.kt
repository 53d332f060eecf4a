package app.worker

import td.a_2

fun logWorkerStopped(resultCode: Int, tag: String) {
    // Result code -256 is never logged; every other code is logged with its StopReason.
    if (resultCode != -256) {
        val stopReason = StopReason(resultCode)
        a_2.a.p("$tag -> Worker stopped: $stopReason")
    }
}
