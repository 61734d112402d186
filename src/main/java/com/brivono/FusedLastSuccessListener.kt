package com.brivono

import android.location.Location
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class FusedLastSuccessListener(private val continuation: CancellableContinuation<LocationModule.LocationAddress?>) : (Location?) -> Unit {
    /**
     * Null means there is no cached fix, and the caller falls to LocationManager. The timestamp is
     * the time of the fix. Errors while building the result also resume null.
     */
    override fun invoke(location: Location?) {
        if (location == null) {
            System.out.println("fused-失败")
            continuation.resume(null)
        } else {
            System.out.println("fused-success[$location]")
            try {
                val locationAddress = LocationModule.LocationAddress(
                    "${location.accuracy}",
                    "${location.speed}", "${location.time}", "${location.bearing}", "${location.altitude}", "${location.latitude}", "${location.longitude}"
                )
                continuation.resume(locationAddress)
            } catch (e: Throwable) {
                continuation.resume(null)
            }
        }
    }
}
