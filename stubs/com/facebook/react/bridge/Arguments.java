// Stand-in for React Native's bridge (its runtime needs a JS engine that cannot run on a JVM).
package com.facebook.react.bridge;

public class Arguments {
    /**
     * Gives JavaOnlyMap, where React Native gives WritableNativeMap.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
