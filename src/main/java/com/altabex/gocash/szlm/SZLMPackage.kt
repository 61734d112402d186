/*
 * Exposes SZLMModule to React Native as the package's only native module, created with the
 * application context; the view manager list stays empty, so no native UI components are added.
 */
package com.altabex.gocash.szlm

import android.view.View

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class SZLMPackage : ReactPackage {
  override fun createViewManagers(reactContext: ReactApplicationContext) =
    mutableListOf<ViewManager<View, ReactShadowNode<*>>>()

  override fun createNativeModules(reactContext: ReactApplicationContext) =
    mutableListOf<NativeModule>(
      SZLMModule(
        reactContext,
      )
    )
}
