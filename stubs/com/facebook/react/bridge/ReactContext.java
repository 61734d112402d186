// Stand-in for React Native's bridge (its runtime needs a JS engine that cannot run on a JVM).
// JS modules called through getJSModule do not reach JavaScript: their calls are kept in order,
// so that the JS side can read what native code emitted.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {

    /** One call that native code made on a JS module, such as an emitted event. */
    public static final class JSCall {
        public final String name;
        public final Object data;

        JSCall(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }

    private final List<JSCall> jsCalls = Collections.synchronizedList(new ArrayList<>());
    private List<NativeModule> nativeModules = Collections.emptyList();
    private List<ViewManager> viewManagers = Collections.emptyList();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(List<NativeModule> nativeModules, List<ViewManager> viewManagers) {
        this.nativeModules = nativeModules;
        this.viewManagers = viewManagers;
    }

    /**
     * Only the activity is stored here, strongly, and no listeners hear of it; React Native's
     * ReactContext keeps a weak reference and tells its lifecycle listeners.
     */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    jsCalls.add(new JSCall(String.valueOf(args[0]), args.length > 1 ? args[1] : null));
                    return null;
                }));
    }

    public List<JSCall> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }

    public List<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public NativeModule getNativeModule(String moduleName) {
        for (NativeModule module : nativeModules) {
            if (module.getName().equals(moduleName)) {
                return module;
            }
        }
        return null;
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }
}
