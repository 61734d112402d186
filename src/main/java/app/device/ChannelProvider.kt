/*
 * Reads the CHANNEL meta-data string from the app's manifest once and caches it in channel,
 * falling back to "GooglePlay" when the key or the whole meta-data bundle is absent.
 */
package app.device

import android.content.Context
import android.content.pm.PackageManager

object ChannelProvider {
    lateinit var channel: String
        private set

    fun loadChannel(context: Context) {
        // Reading channel before the first load throws; later calls keep the first value.
        if (!::channel.isInitialized) {
            val flags = PackageManager.GET_META_DATA
            val info = context.packageManager.getApplicationInfo(context.packageName, flags)
            channel = info.metaData?.getString("CHANNEL") ?: "GooglePlay"
        }
    }
}
