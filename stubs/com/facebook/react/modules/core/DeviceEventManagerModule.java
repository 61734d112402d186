// Stand-in for React Native's bridge (its runtime needs a JS engine that cannot run on a JVM).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    /** The JS event emitter that native code sends named events to. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
