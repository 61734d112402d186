/*
 * Starts the Play services SMS Retriever, whose matched message later reaches
 * SMSBroadcastReceiver; success and failure are only logged.
 */
package com.altabex.gocash.smscode

import android.content.Context

import com.google.android.gms.auth.api.phone.SmsRetriever

object SmsRetrieverUtil {
    fun go(context: Context) {
        val client = SmsRetriever.getClient(context)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener {
            println("SmsRetriever OnSuccess >>>>>>:-")
        }
        task.addOnFailureListener {
            System.out.println("SmsRetriever OnFailure >>>>>>:" + it.cause?.message)
        }
    }
}
