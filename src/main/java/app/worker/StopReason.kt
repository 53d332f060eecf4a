/*
 * Wraps a WorkManager stop-reason code so that logging it prints a readable name followed by the
 * raw number.
 */
package app.worker

import androidx.work.WorkInfo

/** A worker's stop reason (WorkInfo.STOP_REASON_*), printed by its name. */
data class StopReason(val code: Int) {
    /**
     * Codes missing from NAMES still print, e.g. an unmapped code 99 gives "UNKNOWN (99)". The
     * STOP_REASON_UNKNOWN constant also maps to "UNKNOWN", so only the number in parentheses tells
     * the two cases apart.
     */
    override fun toString(): String = (NAMES[code] ?: "UNKNOWN") + " ($code)"

    private companion object {
        /**
         * The keys are the WorkInfo constants themselves, so each name follows whatever value the
         * library gives its constant.
         */
        val NAMES = mapOf(
            WorkInfo.STOP_REASON_NOT_STOPPED to "NOT_STOPPED",
            WorkInfo.STOP_REASON_UNKNOWN to "UNKNOWN",
            WorkInfo.STOP_REASON_CANCELLED_BY_APP to "CANCELLED_BY_APP",
            WorkInfo.STOP_REASON_PREEMPT to "PREEMPT",
            WorkInfo.STOP_REASON_TIMEOUT to "TIMEOUT",
            WorkInfo.STOP_REASON_DEVICE_STATE to "DEVICE_STATE",
            WorkInfo.STOP_REASON_CONSTRAINT_BATTERY_NOT_LOW to "CONSTRAINT_BATTERY_NOT_LOW",
            WorkInfo.STOP_REASON_CONSTRAINT_CHARGING to "CONSTRAINT_CHARGING",
            WorkInfo.STOP_REASON_CONSTRAINT_CONNECTIVITY to "CONSTRAINT_CONNECTIVITY",
            WorkInfo.STOP_REASON_CONSTRAINT_DEVICE_IDLE to "CONSTRAINT_DEVICE_IDLE",
            WorkInfo.STOP_REASON_CONSTRAINT_STORAGE_NOT_LOW to "CONSTRAINT_STORAGE_NOT_LOW",
            WorkInfo.STOP_REASON_QUOTA to "QUOTA",
            WorkInfo.STOP_REASON_BACKGROUND_RESTRICTION to "BACKGROUND_RESTRICTION",
            WorkInfo.STOP_REASON_APP_STANDBY to "APP_STANDBY",
            WorkInfo.STOP_REASON_USER to "USER",
            WorkInfo.STOP_REASON_SYSTEM_PROCESSING to "SYSTEM_PROCESSING",
            WorkInfo.STOP_REASON_ESTIMATED_APP_LAUNCH_TIME_CHANGED to "ESTIMATED_APP_LAUNCH_TIME_CHANGED"
        )
    }
}
