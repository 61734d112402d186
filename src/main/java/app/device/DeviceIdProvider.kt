/*
 * Gives the app a device ID that survives restarts. On the first call it reuses the ID held in
 * private preferences, or else generates a 32-character hex UUID without dashes and stores it.
 */
package app.device

import android.content.Context
import java.util.UUID

object DeviceIdProvider {
    lateinit var deviceId: String
        private set

    fun loadOrCreateDeviceId(context: Context) {
        if (!::deviceId.isInitialized) {
            val sharedPref = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE)
            // A missing key and an empty stored string are both treated as no ID.
            var currentDeviceId = sharedPref.getString("device_id", null) ?: ""
            if (currentDeviceId.isNotEmpty()) {
                deviceId = currentDeviceId
            } else {
                currentDeviceId = UUID.randomUUID().toString().replace("-", "")
                deviceId = currentDeviceId
                // apply writes in the background; deviceId is already set, so callers can use it
                // at once.
                sharedPref.edit().putString("device_id", deviceId).apply()
            }
        }
    }
}
