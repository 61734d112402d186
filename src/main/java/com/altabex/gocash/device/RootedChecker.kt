/*
 * Reports a rooted device in three ways: the build tags contain test-keys, su or Superuser.apk
 * exists at one of several fixed paths, or running which su prints a line. The checks run in that
 * order and stop at the first hit.
 */
package com.altabex.gocash.device

import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

object RootedChecker {

    private val knownSuPaths = arrayOf("/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su")

    fun check(): Boolean {
        return hasTestKeys() || existSuPath() || hasRootPermission()
    }

    private fun hasTestKeys(): Boolean {
        // Null TAGS counts as not rooted.
        return Build.TAGS?.contains("test-keys") ?: false
    }

    private fun existSuPath(): Boolean {
        knownSuPaths.forEach {
            try {
                if (File(it).exists()) {
                    return true
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun hasRootPermission(): Boolean {
        var result = false
        var process: Process? = null

        try {
            // If /system/xbin/which is absent, exec throws, the catch logs it, and the result
            // stays false.
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val input = BufferedReader(InputStreamReader(process.inputStream))
            // Any output line counts as finding su; empty output leaves the result false.
            if (input.readLine() != null) result = true
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // Destroying the process in finally releases the child process whether reading
            // succeeded or failed.
            process?.destroy()
        }
        return result
    }
}
