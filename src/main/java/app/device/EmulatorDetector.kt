/*
 * Guesses whether the app runs on an emulator by OR-ing ten independent checks. They cover Build
 * fields, known emulator files, /proc contents, a port pattern in /proc/net/tcp, system properties
 * read through reflection, and telephony identifiers. isEmulator short-circuits, so the cheap
 * Build checks run first and the file, process and telephony checks run only when earlier ones
 * find nothing. Most checks catch their own failures and report false. The lookup tables at the
 * bottom are read-only data shared by these checks.
 */
package app.device

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import common.DetectionConfig
import common.TcpEntry
import java.io.File

object EmulatorDetector {
    fun isEmulator(context: Context): Boolean =
        isEmulatorBuild() || hasQemuFiles() || hasGenymotionFiles() || hasQemuHardware() ||
                hasSuspiciousTcpPort() || hasQemuProperties(context) || hasKnownDeviceId(context) ||
                hasKnownSubscriberId(context) || hasKnownPhoneNumber(context) || androidOperator(context)

    /**
     * Unlike the other telephony checks this one has no try, so an exception here propagates out
     * of isEmulator.
     */
    private fun androidOperator(context: Context): Boolean {
        val manager: TelephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return manager.networkOperatorName.equals("android", ignoreCase = true)
    }

    /**
     * Case-sensitive substring test: "nox" matches "nox_x86" but not "Nox".
     */
    private fun String.containsAny(vararg tags: String) =
        tags.any { tag -> this.contains(tag) }

    private fun hasGenymotionFiles(): Boolean =
        anyFileExists(*GENYMOTION_FILES)

    /**
     * If exists throws, for example a SecurityException, that path counts as absent and the scan
     * moves on to the next path.
     */
    private fun anyFileExists(vararg paths: String): Boolean =
        paths.any { path ->
            try {
                val file = File(path)
                file.exists()
            } catch (t: Throwable) {
                t.printStackTrace()
                false
            }
        }

    private fun hasQemuFiles(): Boolean =
        anyFileExists(*QEMU_FILES)

    /**
     * Calls the hidden static SystemProperties.get(String) by reflection, so the receiver passed
     * to invoke is ignored. Any failure returns "", which hasQemuProperties scores like an unset
     * property.
     */
    private fun getSystemProperty(context: Context, name: String): String? =
        try {
            val loader = context.classLoader
            val clazz = loader.loadClass("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java).invoke(clazz, name) as String?
        } catch (t: Throwable) {
            ""
        }

    private fun hasSuspiciousTcpPort(): Boolean {
        try {
            val file = File("/proc/net/tcp")
            file.bufferedReader(Charsets.UTF_8, 1024).use { reader ->
                reader.readLine()
                val entries = reader.readLines().mapNotNull { line ->
                    val parts = line.trim().split("\\W+".toRegex())
                    try {
                        parts
                            .let {
                                TcpEntry(
                                    currentSlot = it[0].toInt(16),
                                    localAddress = it[1].toLong(16),
                                    port = it[2].toInt(16)
                                )
                            }
                    } catch (t: Throwable) {
                        // Rows that are too short or whose hex does not fit the target type are
                        // dropped, not fatal.
                        null
                    }
                }
                // With no entry whose local address is zero there is nothing to compare against, so
                // the result is false.
                val firstEntry = entries.firstOrNull { it.localAddress == 0L } ?: return false
                // Needs another row on a nonzero local address with the same port as the first
                // zero-address row. For example, rows with address 0 on port 1F90 and a nonzero
                // address on port 1F90 give true; rows that all have address 0 give false.
                return entries.any { it.localAddress != 0L && it.port == firstEntry.port }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            // An unreadable or missing /proc/net/tcp gives false.
            return false
        }
    }

    private fun hasKnownDeviceId(context: Context): Boolean {
        try {
            val manager: TelephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val deviceId = manager.deviceId
            // Without phone-state permission the getter throws and the catch returns false; a null
            // ID never equals a table entry.
            return KNOWN_DEVICE_IDS.any { it.equals(deviceId, ignoreCase = true) }
        } catch (t: Throwable) {
            t.printStackTrace()
            return false
        }
    }

    private fun hasKnownSubscriberId(context: Context): Boolean {
        try {
            val manager: TelephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Typed nullable because the platform getter may return null, which matches no entry.
            val subscriberId: String? = manager.subscriberId
            return KNOWN_SUBSCRIBER_IDS.any {
                it.equals(subscriberId, ignoreCase = true)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            return false
        }
    }

    /**
     * The first matching branch returns true. BOARD needs an exact match to one of the listed
     * names, while every other field needs only a substring. For example, MODEL "Android SDK built
     * for x86" matches through "Android SDK built".
     */
    private fun isEmulatorBuild() =
        when {
            Build.BOARD?.let {
                it == "unknown" || it in arrayOf("Andy", "generic", "goldfish_")
            } == true -> true
            // The ?. guards let a null Build field fall through as no match instead of throwing.
            Build.PRODUCT?.containsAny("sdk", "Andy", "Droid4X", "vbox86p", "nox") == true -> true
            Build.MANUFACTURER?.containsAny("Genymotion", "Andy", "nox", "TiantianVM") == true -> true
            Build.DEVICE?.let {
                it == "generic" || it.containsAny("Andy", "Droid4X", "nox", "vbox86p")
            } == true -> true

            Build.MODEL?.containsAny(
                "Emulator",
                "Droid4X",
                "TiantianVM",
                "Andy",
                "_sdk",
                "sdk_",
                "Android SDK built"
            ) == true -> true

            Build.HARDWARE?.containsAny("vbox86", "nox", "ttVM_x86") == true -> true
            Build.FINGERPRINT?.containsAny(
                "generic/sdk/generic",
                "generic_x86/sdk_x86/generic_x86",
                "generic/google_sdk/generic",
                "generic/vbox86p/vbox86p",
                "google/sdk_",
                "Andy",
                "ttVM_Hdragon",
                "vbox86p"
            ) == true -> true
            else -> false
        }

    private fun hasKnownPhoneNumber(context: Context): Boolean {
        try {
            val manager: TelephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // line1Number needs the same permission as the other telephony getters; a null number
            // matches nothing.
            val phoneNumber = manager.line1Number
            return KNOWN_PHONE_NUMBERS.any { it.equals(phoneNumber, ignoreCase = true) }
        } catch (t: Throwable) {
            t.printStackTrace()
            return false
        }
    }

    /**
     * Only the first 1024 bytes of each file are searched, so a marker further in is missed.
     * Missing or unreadable files are skipped, and a read failure on one file still lets the other
     * file be checked.
     */
    private fun hasQemuHardware(): Boolean {
        val qemuDevices = arrayOf("/proc/tty/drivers", "/proc/cpuinfo")
        for (device in qemuDevices) {
            try {
                val file = File(device)
                if (!file.exists() || !file.canRead()) {
                    continue
                }
                val buffer = ByteArray(1024)
                file.inputStream().use {
                    it.read(buffer)
                }
                // Bytes that were not filled stay zero and become NUL characters, which do not
                // affect contains.
                val fileContents = String(buffer)
                if (QEMU_DRIVERS.any { fileContents.contains(it) }) {
                    return true
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        return false
    }

    // Counts system properties that look like an emulator's; five or more count as an emulator.
    private fun hasQemuProperties(context: Context): Boolean {
        return try {
            QEMU_PROPERTIES.sumOf {
                val actualValue = getSystemProperty(context, it.key)
                val expectedValue = it.expectedValue
                var count = 0
                // The two conditions exclude each other, so each property adds 0 or 1. With no
                // expected value, any non-empty value counts.
                if (expectedValue == null && !actualValue.isNullOrEmpty()) {
                    count++
                }
                // With an expected value, a substring match counts. For example, ro.hardware
                // "goldfish" and ro.kernel.qemu "1" together score 2, still below the threshold of
                // 5.
                if (actualValue != null && expectedValue != null && actualValue.contains(expectedValue)) {
                    count++
                }
                count
            } >= 5
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    /**
     * Compared whole and case-insensitively against TelephonyManager.deviceId.
     */
    private val KNOWN_DEVICE_IDS = arrayOf(
        "000000000000000", // emulator id
        "e21833235b6eef10", // emulator id
        "012345678912345"
    )

    private val KNOWN_SUBSCRIBER_IDS = arrayOf("310260000000000")

    /**
     * Compared whole and case-insensitively against line1Number.
     */
    private val KNOWN_PHONE_NUMBERS = arrayOf(
        "15555215554", // emulator
        "15555215556", // emulator
        "15555215558", // emulator
        "15555215560", // emulator
        "15555215562", // emulator
        "15555215564", // emulator
        "15555215566", // emulator
        "15555215568", // emulator
        "15555215570", // emulator
        "15555215572", // emulator
        "15555215574", // emulator
        "15555215576", // emulator
        "15555215578", // emulator
        "15555215580", // emulator
        "15555215582", // emulator
        "15555215584" // emulator
    )

    private val QEMU_FILES = arrayOf(
        "/dev/socket/qemud",
        "/dev/qemu_pipe",
        "/system/lib/libc_malloc_debug_qemu.so",
        "/sys/qemu_trace",
        "/system/bin/qemu-props"
    )

    /**
     * Searched as substrings in the text read from /proc/tty/drivers and /proc/cpuinfo.
     */
    private val QEMU_DRIVERS = arrayOf("goldfish")

    /**
     * A null expected value means only that the property is non-empty; otherwise its value must
     * contain the given text.
     */
    private val QEMU_PROPERTIES = arrayOf(
        DetectionConfig("init.svc.qemud", null),
        DetectionConfig("init.svc.qemu-props", null),
        DetectionConfig("qemu.hw.mainkeys", null),
        DetectionConfig("qemu.sf.fake_camera", null),
        DetectionConfig("qemu.sf.lcd_density", null),
        DetectionConfig("ro.bootloader", "unknown"),
        DetectionConfig("ro.bootmode", "unknown"),
        DetectionConfig("ro.hardware", "goldfish"),
        DetectionConfig("ro.kernel.android.qemud", null),
        DetectionConfig("ro.kernel.qemu.gles", null),
        DetectionConfig("ro.kernel.qemu", "1"),
        DetectionConfig("ro.product.device", "generic"),
        DetectionConfig("ro.product.model", "sdk"),
        DetectionConfig("ro.product.name", "sdk"),
        DetectionConfig("ro.serialno", null)
    )

    private val GENYMOTION_FILES = arrayOf("/dev/socket/genyd", "/dev/socket/baseband_genyd")
}
