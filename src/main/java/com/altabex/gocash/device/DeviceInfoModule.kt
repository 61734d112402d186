/*
 * A singleton React Native module. Its methods resolve promises with the channel and device id
 * from their managers and with the results of the emulator, root and virtual-app checks.
 */
package com.altabex.gocash.device

import android.content.Context
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Exposed to JS as "DeviceInfo": hands JS, through promises, the channel, the device id and the
 * emulator, root and virtual-app checks. MainApplication sets the context the checks need.
 */
object DeviceInfoModule : ReactContextBaseJavaModule() {

    /**
     * A lateinit property, so isEmulator and isVirtual throw if they run before MainApplication
     * assigns it. The other methods never read it.
     */
    lateinit var context: Context

    override fun getName(): String = "DeviceInfo"

    @ReactMethod
    fun getChannel(promise: Promise) {
        promise.resolve(ChannelManager.get())
    }

    @ReactMethod
    fun getDeviceId(promise: Promise) {
        promise.resolve(DeviceIdManager.get())
    }

    @ReactMethod
    fun isEmulator(promise: Promise) {
        promise.resolve(EmulatorChecker.check(context))
    }

    @ReactMethod
    fun isRooted(promise: Promise) {
        promise.resolve(RootedChecker.check())
    }

    @ReactMethod
    fun isVirtual(promise: Promise) {
        promise.resolve(VirtualChecker.check(context))
    }
}
