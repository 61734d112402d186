/*
 * Turns the fused current-location result into a LocationAddress of strings and resumes the
 * waiting coroutine with it. A null location, or any error while building the result, resumes null
 * instead, so startLocation tries the cached fix. The timestamp here is the device clock at
 * callback time, not the fix time.
 */
package com.brivono

import android.location.Location
import kotlinx.coroutines.CancellableContinuation
import java.util.Date
import kotlin.coroutines.resume

//fused 定位成功
internal class FusedCurrentSuccessListener(private val continuation: CancellableContinuation<LocationModule.LocationAddress?>) :
    (Location?) -> Unit {
    override fun invoke(location: Location?) {
        if (location == null) {
            System.out.println("fused-失败")
            continuation.resume(null)
        } else {
            System.out.println("fused-success[$location]")
            try {
                val locationAddress = LocationModule.LocationAddress(
                    "${location.accuracy}",
                    "${location.speed}", "${Date().time}", "${location.bearing}", "${location.altitude}", "${location.latitude}", "${location.longitude}"
                )
                continuation.resume(locationAddress)
            } catch (e: Throwable) {
                continuation.resume(null)
            }
        }
    }
}
