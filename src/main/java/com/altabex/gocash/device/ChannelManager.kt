/*
 * Reads the CHANNEL meta-data value from the manifest once and caches it, falling back to
 * "GooglePlay" when that key is missing. Call init before get, or get throws.
 */
package com.altabex.gocash.device

import android.content.Context
import android.content.pm.PackageManager

object ChannelManager {

    private lateinit var channel: String

    fun init(context: Context) {
        if (!this::channel.isInitialized) {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            channel = ai.metaData.getString("CHANNEL") ?: "GooglePlay"
        }
    }

    fun get(): String {
        return channel
    }
}
