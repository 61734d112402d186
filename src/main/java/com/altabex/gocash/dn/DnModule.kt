/*
 * Exposes a liveness-detection flow to React Native JavaScript under the name "ReactNativeDn".
 * startDetect turns the JS config map into a DnConfig and starts DnManager on the current activity
 * with a LivenessListener. The listener later settles the JS promise from the SDK callbacks, and
 * it can push a "DNBill" event to JS. The listenerCount field is shared state: JS changes it
 * through addListener and removeListeners, and onDetectBill reads it.
 */
package com.altabex.gocash.dn

import com.solbetro.liveness.bean.DnConfig
import com.solbetro.liveness.bean.DnLivenessError
import com.solbetro.liveness.bean.DnLivenessResult
import com.solbetro.liveness.dn.DnManager
import com.solbetro.liveness.dn.listener.FaceCyleTecListener
import com.solbetro.liveness.util.DnConstant
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class DnModule(private val applicationContext: ReactApplicationContext) :
  ReactContextBaseJavaModule() {
  override fun getName(): String {
    return "ReactNativeDn"
  }

  /**
   * Net number of JS subscriptions, which rises in addListener and falls in removeListeners;
   * onDetectBill emits only while this is above zero.
   */
  private var listenerCount = 0

  /**
   * Delivers params to JS subscribers of eventName through the device event emitter of the given
   * context.
   */
  private fun sendEvent(reactContext: ReactContext, eventName: String, params: WritableMap) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, params)
  }

  @ReactMethod
  fun addListener(eventName: String) {
    // Keep: Required for RN built in Event Emitter Calls.
    listenerCount += 1
  }

  @ReactMethod
  fun removeListeners(count: Int) {
    // Keep: Required for RN built in Event Emitter Calls.	
    listenerCount -= count
  }

  /**
   * The promise is passed to LivenessListener and settled from its callbacks; it is rejected here
   * only when startDetect throws right away.
   */
  @ReactMethod
  fun startDetect(configMap: ReadableMap, promise: Promise) {
    val language = configMap.getString("language")
    val appKey = configMap.getString("appKey")
    val accountId = configMap.getString("accountId")
    // A zero or negative value falls back to 0.8f in setLivenessThreshold below, so 0 gives 0.8
    // and 0.65 gives 0.65.
    val scoreThreshold = configMap.getDouble("scoreThreshold")
    println("Dyna.AI 活体 config")
    // Builds the config from four action stages, fixed dark and glare thresholds, and 50000 ms
    // timeouts; every language other than "zh-CN", including a missing one, selects Indonesian.
    val dnConfig = DnConfig.builder()
      .setSequence(
        listOf<DnConstant.DnStage?>(
          DnConstant.DnStage.BLINK, DnConstant.DnStage.MOUTH,
          DnConstant.DnStage.NOD, DnConstant.DnStage.YAW
        )
      )
      .setRandomSequenceEnabled(true)
      .setIsDefake(false)
      .setAllowHeadTilted(false)
      .setAllowMultiTarget(false)
     .setOverDarkThreshold(0.2f)		// 人脸检测阈值
    .setOverGlareThreshold(0.8f)		// 人脸检测阈值
      .setLivenessThreshold(if (scoreThreshold > 0) scoreThreshold.toFloat() else 0.8f)	// 活体检测阈值
      .setLanguage(if (language == "zh-CN") DnConstant.Language.CHINESE else DnConstant.Language.INDONESIAN)
      .setActionPromptBelow(true)
      .setMotionTimeOutMillis(50000)
      .setMotionReadyTimeOutMillis(50000)
      .setOnlineTimeOutMillis(50000)
      .build()
    println("Dyna.AI 活体 开始")
    try {
      DnManager.getInstance().startDetect(
        applicationContext.currentActivity, dnConfig, appKey, accountId,
        LivenessListener(promise, this)
      )
    } catch (e: Exception) {
      println("DnModule startDetect 异常")
      promise.reject(e)
    }
  }

  /**
   * Keeps the module reference so that onDetectBill can read listenerCount and call sendEvent.
   */
  private class LivenessListener(private val promise: Promise, private val module: DnModule) :
    FaceCyleTecListener {
    override fun onDetectFinish(error: DnLivenessError?, result: DnLivenessResult?) {
      if (error != null) {
        println("Dyna.AI 活体 detection aborted")
        // Rejects with a message shaped like JSON, with errorMessage and errorCode as string
        // fields, so JS can parse both out.
        promise.reject(
          Throwable(
            "{\"errorMessage\": \""
              + error.errorMessage + "\",\"errorCode\":\""
              + error.errorCode + "\"}"
          )
        )
      } else {
        println("Dyna.AI result: " + result?.isPass)
        if (result != null) {
          // Copies every image path in SDK order into a JS array.
          val paths = Arguments.createArray()
          for (eachPath in result.imagePaths) {
            paths.pushString(eachPath)
          }
          // Resolves with isPass, imagePaths, bizNumber and cropImagePath under those exact keys.
          val map = Arguments.createMap()
          map.putBoolean("isPass", result.isPass)
          map.putArray("imagePaths", paths)
          map.putString("bizNumber", result.bizNumber)
          map.putString("cropImagePath", result.cropImagePath)
          promise.resolve(map)
        }
      }
    }

    /**
     * A failed initialisation rejects the same promise; on success it only logs and leaves the
     * promise for onDetectFinish.
     */
    override fun onPreDetectFinish(error: DnLivenessError?) {
      if (error != null) {
        println("Dyna.AI 活体 initialization failed")
        promise.reject(
          Throwable(
            "{\"errorMessage\": \""
              + error.errorMessage + "\",\"errorCode\":\""
              + error.errorCode + "\"}"
          )
        )
      } else println("Dyna.AI 活体 initialization OK")
    }

    override fun onDetectBill() {
      // emit only when a JS listener is registered
      if (module.listenerCount > 0) {
        // The payload is a single "DNBill" key set to "success".
        val result = Arguments.createMap()
        result.putString("DNBill", "success")
        module.sendEvent(module.applicationContext, "DNBill", result)
      }
    }
  }
}
