/*
 * Resumes the current-location continuation with null when the fused task is cancelled, so
 * startLocation moves on to the cached fused location.
 */
package com.brivono

import com.google.android.gms.tasks.OnCanceledListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

//定位取消
internal class FusedCurrentCancelListener(private val continuation: CancellableContinuation<LocationModule.LocationAddress?>) : OnCanceledListener {
    override fun onCanceled() {
        System.out.println("fused-失败")
        continuation.resume(null)
    }
}
