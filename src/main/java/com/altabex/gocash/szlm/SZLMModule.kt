/*
 * Gives JS a getDid method that calls Main.getQueryID with fixed channel and package arguments. It
 * resolves the promise with the id passed to the callback.
 */
package com.altabex.gocash.szlm

import cn.shuzilm.core.Main

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SZLMModule(private val applicationContext: ReactApplicationContext) : ReactContextBaseJavaModule() {
    override fun getName(): String {
        return "ReactNativeSzlm"
    }

    @ReactMethod
    fun getDid(promise : Promise) {
        System.out.println("SZLMModule query id 开始")
        try {
            // Only an exception thrown during this call rejects the promise; the callback resolves
            // it with whatever id it receives.
            Main.getQueryID(applicationContext, "GooglePlay", "com.altabex.gocash", 1) { id ->
                println("SZLMModule query id : $id")
                promise.resolve(id)
            }
        }catch (e:Exception){
            println("SZLMModule query id 异常")
            promise.reject(e)
        }
    }
}
