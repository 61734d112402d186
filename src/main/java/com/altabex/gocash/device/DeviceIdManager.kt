/*
 * Gives the install a stable identifier. On the first init it makes a random UUID, strips the
 * dashes, stores it in private SharedPreferences, and later launches reuse it. Calling get before
 * init throws.
 */
package com.altabex.gocash.device

import android.content.Context
import java.util.UUID

object DeviceIdManager {

    private val deviceIdKey = "device_id"
    private lateinit var deviceId: String

    fun init(context: Context) {
        if (!this::deviceId.isInitialized) {
            val sharedPreferences = context.getSharedPreferences("${deviceIdKey}.xml", Context.MODE_PRIVATE)
            var id = sharedPreferences.getString(deviceIdKey, null) ?: ""
            if (id.isNotEmpty()) {
                deviceId = id
            } else {
                id = UUID.randomUUID().toString()
                // A 36-character UUID such as 8-4-4-4-12 hex groups becomes 32 plain hex
                // characters.
                deviceId = id.replace("-", "")
                sharedPreferences.edit()
                    .putString(deviceIdKey, deviceId)
                    .apply()
            }
        }
    }

    fun get(): String {
        return deviceId
    }
}
