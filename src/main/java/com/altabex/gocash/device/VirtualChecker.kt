/*
 * Runs a one-shot probe: it recreates a marker file in the app cache, lists it through a spawned
 * ls process and judges the output and the path. Any throwable yields false, and the process is
 * destroyed on every exit.
 */
package com.altabex.gocash.device

import android.content.Context

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

import kotlin.io.deleteRecursively

object VirtualChecker {
    // Reports a virtualized environment when a fresh cache file cannot be listed
    // or its path lies outside the regular "/data/user/0/" app data directory.
    fun check(context: Context): Boolean {
        var process: Process? = null
        return try {
            val file = File(context.cacheDir, ".virtual")
            // A leftover entry, including a directory by that name, is removed first so
            // createNewFile can make a regular file.
            if (file.exists()) {
                if (file.isFile) {
                    file.delete()
                } else {
                    file.deleteRecursively()
                }
            }
            file.createNewFile()
            val absolutePath = file.absolutePath
            process = Runtime.getRuntime().exec(arrayOf("ls", absolutePath))
            val firstLine = BufferedReader(
                InputStreamReader(
                    process.inputStream,
                    Charsets.UTF_8
                )
            ).readLine()
            // For example, /data/data/pkg/cache/.virtual gives true even when ls prints it.
            firstLine == null || !absolutePath.startsWith("/data/user/0/")
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        } finally {
            process?.destroy()
        }
    }
}
