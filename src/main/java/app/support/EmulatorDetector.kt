/*
 * Guesses whether the app runs in an emulator from two heuristics: Build properties matched
 * against emulator markers, and marker files on disk. isEmulator is the only public entry and
 * evaluates both on each read. Because || short-circuits, the file checks run only when no Build
 * property matched. Any single match is enough for a true result.
 */
package app.support

import android.os.Build

import java.io.File
import java.util.Locale

object EmulatorDetector {

    private val GENYMOTION_PATHS = arrayOf("/dev/socket/genyd", "/dev/socket/baseband_genyd")
    private val QEMU_PATHS = arrayOf("/dev/socket/qemud", "/dev/qemu_pipe")
    private val X86_FILES = arrayOf(
        "ueventd.android_x86.rc",
        "x86.prop",
        "ueventd.ttVM_x86.rc",
        "init.ttVM_x86.rc",
        "fstab.ttVM_x86",
        "fstab.vbox86",
        "init.vbox86.rc",
        "ueventd.vbox86.rc"
    )
    private val ANDY_FILES = arrayOf("fstab.andy", "ueventd.andy.rc")
    private val NOX_FILES = arrayOf("fstab.nox", "init.nox.rc", "ueventd.nox.rc")
    /**
     * Returns at the first existing path, and an empty array gives false.
     */
    private fun anyFileExists(paths: Array<String>): Boolean {
        for (path in paths) {
            val file = File(path)
            if (file.exists()) {
                return true
            }
        }
        return false
    }

    /**
     * Checks the Build properties for values known from emulators
     * (Genymotion, SDK emulator, Droid4x, VirtualBox, Nox).
     */
    private val isTestingEnabled: Boolean
        private get() {
            // The manufacturer and most model checks are case-sensitive. Only the droid4x check
            // lowercases the model first.
            if (Build.MANUFACTURER.contains("Genymotion")
                ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.lowercase(Locale.getDefault()).contains("droid4x") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86")) {
                return true
            }

            val hardware = Build.HARDWARE
            if (hardware.contains("goldfish") || hardware.contains("ranchu")) {
                return true
            }
            // "vbox86" must equal the hardware name, while "nox" matches anywhere in it, ignoring
            // case.
            if (hardware == "vbox86" || hardware.lowercase(Locale.getDefault()).contains("nox")) {
                return true
            }
            if (Build.FINGERPRINT.startsWith("generic")) {
                return true
            }
            // Each check here stands alone except the generic brand and device pair, which must
            // both match.
            return (Build.PRODUCT.contains("sdk")
                    || Build.PRODUCT == "vbox86p"
                    || Build.PRODUCT.lowercase(Locale.getDefault()).contains("nox")
                    || Build.BOARD.lowercase(Locale.getDefault()).contains("nox")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")))
        }

    private val isEmulatorFileDetected: Boolean
        private get() {
            return (anyFileExists(GENYMOTION_PATHS)
                    || anyFileExists(QEMU_PATHS)
                    || anyFileExists(X86_FILES)
                    || anyFileExists(ANDY_FILES)
                    || anyFileExists(NOX_FILES))
        }

    val isEmulator: Boolean
        get() {
            return isTestingEnabled || isEmulatorFileDetected
        }
}
