/*
 * Registers the DeviceInfoModule singleton with React Native as the package's only native module
 * and adds no view managers. Because both objects are singletons, every React context gets the
 * same module instance.
 */
package com.altabex.gocash.device

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

object DeviceReactPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> = mutableListOf(DeviceInfoModule)

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> = mutableListOf()
}
