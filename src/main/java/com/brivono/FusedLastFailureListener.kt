/*
 * Resumes the cached-location continuation with null when the lastLocation task fails, discarding
 * the exception, so startLocation moves on to LocationManager polling.
 */
package com.brivono

import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class FusedLastFailureListener(private val continuation: CancellableContinuation<LocationModule.LocationAddress?>) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        System.out.println("fused-失败")
        continuation.resume(null)
    }
}
