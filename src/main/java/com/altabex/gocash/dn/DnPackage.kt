/*
 * Registers DnModule with React Native as the package's only native module, built from the given
 * application context, and registers no view managers.
 */
package com.altabex.gocash.dn

import android.view.View

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class DnPackage: ReactPackage {
  override fun createViewManagers(reactContext: ReactApplicationContext) =
    mutableListOf<ViewManager<View, ReactShadowNode<*>>>()

  /**
   * Each call constructs a new DnModule.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext) =
    mutableListOf<NativeModule>(DnModule(reactContext))
}
