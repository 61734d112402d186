/*
 * Reflection helpers for tests: start boots MainActivity, context reaches the current React
 * context, and module or viewManager look up registered entries by JS name. call invokes a
 * @ReactMethod with positional arguments and a new PromiseImpl for any Promise parameter, while
 * parseArgs and fromJson turn a JSON array into values that convert then fits to the parameter
 * types.
 */
package com.altabex.gocash;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Plays the JavaScript side: starts the app as Android does, then reaches the native modules and
 * view managers that MainApplication's packages registered, by the names JS uses.
 */
public final class JsBridge {

    private JsBridge() {
    }

    public static ActivityController<MainActivity> start() {
        // setup() takes the activity through create, start and resume before the React context is
        // looked up.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static ReactContext context() {
        // Null while the React instance has no context yet, which makes the lookups below throw
        // NullPointerException.
        return MainApplication.instance.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T module(String name) {
        // The cast is unchecked: a wrong T fails with ClassCastException where the caller assigns
        // the result.
        return (T) context().getNativeModule(name);
    }

    public static ViewManager viewManager(String name) {
        // Linear scan by getName; null when no manager matches.
        for (ViewManager manager : context().getViewManagers()) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        return null;
    }

    /** Calls a @ReactMethod as JS would; a Promise parameter gets a new PromiseImpl, returned. */
    public static PromiseImpl call(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = module(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        // getMethods lists public methods, inherited ones included; the first with the name and
        // @ReactMethod is called, so among overloads the reflection order decides.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getAnnotation(ReactMethod.class) == null) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            PromiseImpl promise = null;
            // args[i] feeds parameter i, so a Promise in the last position needs no arg; extra
            // args are ignored and too few throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) {
                    values[i] = promise = new PromiseImpl();
                } else {
                    values[i] = convert(args[i], types[i]);
                }
            }
            // Exceptions thrown by the method arrive wrapped in InvocationTargetException.
            method.invoke(module, values);
            // Null when the method has no Promise parameter.
            return promise;
        }
        throw new IllegalArgumentException("no @ReactMethod " + moduleName + "." + methodName);
    }

    /** Turns a JSON array of JS arguments into the values call takes. */
    public static Object[] parseArgs(String json) throws Exception {
        // Malformed JSON throws JSONException.
        JSONArray array = new JSONArray(json);
        Object[] args = new Object[array.length()];
        for (int i = 0; i < args.length; i++) {
            args[i] = fromJson(array.get(i));
        }
        return args;
    }

    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<Object> keysAndValues = new ArrayList<>();
            // Keys and values are flattened as key, value, key, value for JavaOnlyMap.of, nested
            // objects converted first: {"a":{"b":1}} becomes a map whose a holds a map with b = 1.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                keysAndValues.add(key);
                keysAndValues.add(fromJson(object.get(key)));
            }
            return JavaOnlyMap.of(keysAndValues.toArray());
        }
        // JSON null becomes Java null; strings, numbers, booleans and arrays pass through
        // unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    private static Object convert(Object value, Class<?> type) {
        // JSON numbers arrive as Integer, Long or Double, so they are cast to the parameter's
        // type: 2 for a double parameter becomes 2.0, and 2.7 for an int becomes 2.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
            if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
        }
        // A missing map argument becomes an empty JavaOnlyMap rather than null.
        if (value == null && type == ReadableMap.class) {
            return new JavaOnlyMap();
        }
        // Other values pass as they are; a type mismatch fails in invoke with
        // IllegalArgumentException.
        return value;
    }
}
