/*
 * Resumes the cached-location continuation with null when the fused lastLocation task is
 * cancelled, so startLocation falls back to polling LocationManager.
 */
package com.brivono

import com.google.android.gms.tasks.OnCanceledListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class FusedLastCancelListener(private val continuation: CancellableContinuation<LocationModule.LocationAddress?>) : OnCanceledListener {
    override fun onCanceled() {
        System.out.println("fused-失败")
        continuation.resume(null)
    }
}
