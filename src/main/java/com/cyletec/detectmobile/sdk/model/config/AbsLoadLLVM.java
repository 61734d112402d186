/*
 * Runs DNLiveness.loadLLVM() during class initialization, which the JVM completes before any
 * subclass's static initializer.
 */
package com.cyletec.detectmobile.sdk.model.config;

import com.cyletec.detectmobile.sdk.DNLiveness;

public class AbsLoadLLVM {

    static {
        DNLiveness.loadLLVM();
    }
}
