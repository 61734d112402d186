/*
 * Decides whether the app runs on an emulator by OR-ing independent probes. These cover Build
 * fields, emulator-specific files and kernel drivers, system properties, telephony identifiers,
 * the operator name and the socket table in /proc/net/tcp. Most probes catch every Throwable and
 * return false, so a failed probe counts as "not an emulator".
 */
package com.altabex.gocash.device

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

object EmulatorChecker {

    private val knownDeviceIds = arrayOf("000000000000000", "e236e0728c92b092", "012345678912345")
    private val knownImsis = arrayOf("310260000000000")
    private val knownPhoneNumbers = arrayOf("15555215554", "15555215556", "15555215558", "15555215560", "15555215562", "15555215564", "15555215566", "15555215568", "15555215570", "15555215572", "15555215574", "15555215576", "15555215578", "15555215580", "15555215582", "15555215584")
    private val knownQemuPaths = arrayOf("/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props")
    private val knownQemuDrivers = arrayOf("goldfish")
    /**
     * A null expected value means any non-empty property value counts as a hit; otherwise the
     * property must contain the expected text.
     */
    private val knownSysProps = arrayOf(
        "init.svc.qemud" to null,
        "init.svc.qemu-props" to null,
        "qemu.hw.mainkeys" to null,
        "qemu.sf.fake_camera" to null,
        "qemu.sf.lcd_density" to null,
        "ro.bootloader" to "unknown",
        "ro.bootmode" to "unknown",
        "ro.hardware" to "goldfish",
        "ro.kernel.android.qemud" to null,
        "ro.kernel.qemu.gles" to null,
        "ro.kernel.qemu" to "1",
        "ro.product.device" to "generic",
        "ro.product.model" to "sdk",
        "ro.product.name" to "sdk",
        "ro.serialno" to null
    )
    private val knownGenyPaths = arrayOf("/dev/socket/genyd", "/dev/socket/baseband_genyd")

    /**
     * Evaluation stops at the first probe that returns true, so the cheap Build and file checks
     * run before any TelephonyManager query.
     */
    fun check(context: Context): Boolean {
        return hasKnownKeywordsByBuild() ||
                existQemuPath() ||
                existGenyPath() ||
                hasKnownQemuDrivers() ||
                hasAdbInEmulator() ||
                hasKnownSysProps(context) ||
                hasKnownDeviceId(context) ||
                hasKnownImsi(context) ||
                hasKnownPhoneNumber(context) ||
                checkNetworkOperatorName(context)
    }

    private fun hasKnownDeviceId(context: Context): Boolean {
        return try {
            // Reading telephony identifiers can throw when the app lacks permission; the catch
            // turns that into false.
            with(getTelephonyManager(context)) {
                // The comparison ignores case, and a null identifier never matches.
                knownDeviceIds.any { it.contentEquals(deviceId, true) }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    private fun hasKnownPhoneNumber(context: Context): Boolean {
        return try {
            with(getTelephonyManager(context)) {
                knownPhoneNumbers.any { it.contentEquals(line1Number, true) }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    private fun hasKnownImsi(context: Context): Boolean {
        return try {
            with(getTelephonyManager(context)) {
                knownImsis.any { it.contentEquals(subscriberId, true) }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    private fun hasKnownKeywordsByBuild(): Boolean {
        Build.BOARD?.let {
            // BOARD must equal one of these names exactly and case-sensitively, while the fields
            // below use substring matching through containsIn.
            if (it.contentEquals("unknown") || arrayOf("Andy", "generic", "goldfish_").contains(it)) return true
        }

        Build.PRODUCT?.let {
            if (containsIn(it, "sdk", "Andy", "Droid4X", "vbox86p", "nox")) return true
        }

        Build.MANUFACTURER?.let {
            if (containsIn(it, "Genymotion", "Andy", "nox", "TiantianVM")) return true
        }

        Build.DEVICE?.let {
            // DEVICE is a hit when it equals "generic" exactly or contains any listed keyword.
            if (it.contentEquals("generic") || containsIn(it, "Andy", "Droid4X", "nox", "vbox86p")) return true
        }

        Build.MODEL?.let {
            if (containsIn(it, "Emulator", "Droid4X", "TiantianVM", "Andy", "_sdk", "sdk_", "Android SDK built")) return true
        }

        Build.HARDWARE?.let {
            if (containsIn(it, "vbox86", "nox", "ttVM_x86")) return true
        }

        Build.FINGERPRINT?.let {
            if (containsIn(it,
                "generic/sdk/generic",
                "generic_x86/sdk_x86/generic_x86",
                "generic/google_sdk/generic",
                "generic/vbox86p/vbox86p",
                "google/sdk_",
                "Andy",
                "ttVM_Hdragon",
                "vbox86p")
            ) return true
        }
        // Every field is read in turn and the first match returns; null fields are skipped.
        return false
    }

    private fun existQemuPath(): Boolean {
        return existPaths(knownQemuPaths)
    }

    private fun checkNetworkOperatorName(context: Context): Boolean {
        // This probe has no catch, so an exception here propagates out of check.
        return getTelephonyManager(context).networkOperatorName.contentEquals("android", true)
    }

    private fun hasKnownQemuDrivers(): Boolean {
        arrayOf("/proc/tty/drivers", "/proc/cpuinfo").forEach {
            try {
                val input = File(it)
                if (input.exists() && input.canRead()) {
                    // Only the bytes returned by one read call, at most 1024, are searched, so
                    // text later in the file is not inspected.
                    val buffer = ByteArray(1024)
                    FileInputStream(input).use { input ->
                        input.read(buffer)
                    }
                    // Unfilled bytes stay zero and decode as NUL characters, which do not affect
                    // contains.
                    val content = buffer.decodeToString()
                    if (knownQemuDrivers.any { content.contains(it) }) {
                        return true
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Finds a TCP entry bound to address 0, takes its port, and reports true when another entry
     * with a non-zero address uses that same port.
     */
    private fun hasAdbInEmulator(): Boolean {
        try {
            val input = File("/proc/net/tcp")
            BufferedReader(InputStreamReader(FileInputStream(input), Charsets.UTF_8), 1024).use { reader ->
                // Skip the header line
                reader.readLine()
                val lines = reader.readLines()
                val entries = ArrayList<Triple<Int, Long, Int>>()
                lines.forEach { line ->
                    val items = line.trim().split("\\W+".toRegex())
                    try {
                        // For that example line the triple is (0, 16777343, 5037), parsed from
                        // hex.
                        val entry = Triple(
                            items[0].toInt(16),
                            items[1].toLong(16),
                            items[2].toInt(16))
                        entries.add(entry)
                    } catch (e: Throwable) {
                    }
                }
                (entries.firstOrNull { (_, localAddress, _) -> localAddress == 0L } ?: return false).third.let { port ->
                    return entries.any { (_, localAddress, localPort) -> localAddress != 0L && localPort == port }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    private fun hasKnownSysProps(context: Context): Boolean {
        try {
            // Emulator when at least five known properties are present or match
            return knownSysProps.count { (key, expected) ->
                getSysProp(context, key)?.run {
                    if (expected == null) {
                        isNotEmpty()
                    } else {
                        contains(expected)
                    }
                } ?: false
            } >= 5
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    private fun existGenyPath(): Boolean {
        return existPaths(knownGenyPaths)
    }

    // Reads a system property through the hidden android.os.SystemProperties class
    private fun getSysProp(context: Context, key: String): String? {
        // On failure an empty string is returned, which never counts as a hit: it is not non-empty
        // and does not contain any non-empty expected value.
        var sysProp: String? = ""
        try {
            val sysPropCls = context.classLoader.loadClass("android.os.SystemProperties")
            val getMethod = sysPropCls.getMethod("get", String::class.java)
            // get is static, so the receiver passed to invoke is ignored.
            sysProp = getMethod.invoke(sysPropCls, key) as String
        } catch (e: Throwable) {
        }
        return sysProp
    }

    private fun existPaths(paths: Array<String>): Boolean {
        paths.forEach {
            try {
                // Only existence is tested; the first path that exists returns true.
                if (File(it).exists()) {
                    return true
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Case-sensitive substring test that is true when any keyword occurs in target.
     */
    private fun containsIn(target: String, vararg keywords: String) = keywords.any { target.contains(it) }

    private fun getTelephonyManager(context: Context): TelephonyManager {
        return context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }
}
