/*
 * Registers one native module, DeviceInfoModule, with React Native, and no view managers. Because
 * this is an object, every React context that asks receives the same module instance.
 */
package app.device

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.altabex.gocash.device.DeviceInfoModule

object DeviceReactPackage: ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(DeviceInfoModule)
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return ArrayList()
    }
}
