// Stand-in for React Native's bridge (its runtime needs a JS engine that cannot run on a JVM).
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        // Falls back to the given context when it has no application context, where React Native
        // passes only the application context.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
