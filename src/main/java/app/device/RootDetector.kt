/*
 * Reports likely root access when the build tags contain test-keys, when any listed su path
 * exists, or when which finds su. The checks run in that order and stop at the first hit.
 */
package app.device

import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

object RootDetector {
    fun isRooted() = hasTestKeys() || hasSuBinary() || hasSuCommand()

    /**
     * A path whose exists check throws is logged and skipped, so the remaining paths are still
     * tried.
     */
    private fun hasSuBinary(): Boolean {
        SU_PATHS.forEach {
            try {
                if (File(it).exists()) {
                    return true
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        return false
    }

    /**
     * which prints a path only when it finds su, so any first output line counts as found. If
     * /system/xbin/which cannot be run, the exec throws and the result is false. The finally
     * destroys the child process even after the early return.
     */
    private fun hasSuCommand(): Boolean {
        var process: Process? = null
        try {
            val commands = arrayOf("/system/xbin/which", "su")
            process = Runtime.getRuntime().exec(commands)
            val inputStream = process.inputStream
            val isr = InputStreamReader(inputStream, Charsets.UTF_8)
            val br = BufferedReader(isr)
            return br.readLine() != null
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            process?.destroy()
        }
        return false
    }

    /**
     * A null TAGS gives false.
     */
    private fun hasTestKeys() = Build.TAGS?.contains("test-keys") == true

    private val SU_PATHS = arrayOf(
        "/system/app/Superuser.apk",
        "/sbin/su",
        "/system/bin/su",
        "/system/xbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su"
    )
}
