/*
 * Handles SMS Retriever broadcasts by pulling a verification code out of the message text and
 * sending it to JS as a "getSmsCode" event. The code is the text between the first ": " and the
 * first "." after it. The event goes through the React context that MainApplication holds at that
 * moment. Only SUCCESS and TIMEOUT statuses are handled, and TIMEOUT is only logged.
 */
package com.altabex.gocash.smscode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BaseBundle

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.altabex.gocash.MainApplication
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class SMSBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        // Reports every broadcast to the analytics helper before the action is checked.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras: BaseBundle? = intent.extras
            // The non-null assertion throws when the broadcast has no extras.
            val status = extras!!.get(SmsRetriever.EXTRA_STATUS) as Status?
            when (status?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val msg = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String?
                    if (msg != null) {
                        // code sits between ": " and the first "." after it
                        val indexColon = if (msg.indexOf(": ") != -1) msg.indexOf(": ") else 0
                        // For "Your code: 1234. Thanks", indexColon is 9 and indexDot is 15, so
                        // substring(11, 15) gives "1234".
                        val indexDot = if (msg.indexOf(".", indexColon) != -1) msg.indexOf(".", indexColon) else 0
                        // A ": " found at index 0 is treated the same as a missing one, so no code
                        // is sent in that case.
                        if (indexColon != 0 && indexDot != 0) {
                            msg.substring(indexColon + 2, indexDot)?.let { code ->
                                println("SmsRetriever SUCCESS >>>>>>")
                                val result: WritableMap = Arguments.createMap()
                                result.putString("code", code)
                                try {
                                    // With no current React context, the safe call skips emit; any
                                    // exception is printed and not rethrown.
                                    var reactInstanceManager = MainApplication.instance.reactNativeHost.reactInstanceManager
                                    var reactContext = reactInstanceManager.currentReactContext
                                    reactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit("getSmsCode",result)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            println("SmsRetriever SUCCESS >>>>>>")
                            return
                        }
                    }
                    println("SmsRetriever SUCCESS >>>>>>")
                }
                CommonStatusCodes.TIMEOUT -> {
                    println("SmsRetriever TIMEOUT >>>>>>: ")
                }
            }
        }
    }
}
