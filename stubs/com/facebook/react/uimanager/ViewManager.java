// Stand-in for React Native's bridge (its runtime needs a JS engine that cannot run on a JVM).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

/** Makes the native view for a JS component and applies the props JS gives it. */
public abstract class ViewManager<T extends View, C extends ReactShadowNode> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Calls the @ReactProp setter of each prop that JS set. */
    public void updateProperties(T view, ReadableMap props) {
        // Values reach the setter as they are, without the type conversion React Native makes, so
        // a Double passed to an int setter makes invoke throw IllegalArgumentException.
        for (Map.Entry<String, Object> prop : props.toHashMap().entrySet()) {
            for (Method method : getClass().getMethods()) {
                ReactProp reactProp = method.getAnnotation(ReactProp.class);
                if (reactProp != null && reactProp.name().equals(prop.getKey())) {
                    try {
                        method.invoke(this, view, prop.getValue());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("prop " + prop.getKey(), e);
                    }
                }
            }
        }
    }
}
