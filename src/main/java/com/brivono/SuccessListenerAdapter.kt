/*
 * Wraps a (Location?) -> Unit function as a Play Services OnSuccessListener, passing each result,
 * null included, straight to it.
 */
package com.brivono

import android.location.Location
import com.google.android.gms.tasks.OnSuccessListener

internal class SuccessListenerAdapter(private val function: (Location?) -> Unit) : OnSuccessListener<Location?> {
    override fun onSuccess(result: Location?) {
        function(result)
    }
}
