/*
 * Resumes the current-location continuation with null when the fused task fails, discarding the
 * exception, so startLocation falls back to the cached fused location.
 */
package com.brivono

import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

//定位失败
internal class FusedCurrentFailureListener(private val continuation: CancellableContinuation<LocationModule.LocationAddress?>) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        System.out.println("fused-失败")
        continuation.resume(null)
    }
}
