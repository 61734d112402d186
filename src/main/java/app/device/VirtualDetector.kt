/*
 * Guesses whether the app runs inside an app-virtualization container. It creates a marker file in
 * its cache directory, then lists that file with a separate ls process and compares what the shell
 * sees with what the app sees.
 */
package app.device

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

object VirtualDetector {
    fun isRunningInVirtualApp(context: Context): Boolean {
        var process: Process? = null
        try {
            val parent = context.cacheDir
            val testFile = File(parent, ".virtual")
            // Removes any leftover entry first, because createNewFile makes nothing when the name
            // already exists.
            if (testFile.exists()) {
                if (testFile.isFile) testFile.delete() else testFile.deleteRecursively()
            }
            testFile.createNewFile()
            val path = testFile.absolutePath
            val commands = arrayOf("ls", path)
            process = Runtime.getRuntime().exec(commands)
            val inputStream = process.inputStream
            val isr = InputStreamReader(inputStream, Charsets.UTF_8)
            val br = BufferedReader(isr)
            // True when ls prints nothing for the file the app just created, or when the cache
            // path does not start with /data/user/0/. Either way the app's view of its files
            // differs from the expected one.
            return br.readLine() == null || !path.startsWith("/data/user/0/")
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            process?.destroy()
        }
        // Any failure along the way, including a failed exec, gives false.
        return false
    }
}
