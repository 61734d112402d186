/*
 * Front end of the liveness engine, whose work mostly runs in the native llvmliveness library: the
 * static block loads that library and calls loadLLVM when the class is first used. Callers pass
 * configuration through the native setters, drive a session with start, stop, restart and destroy,
 * and push camera frames through input, the one Java-side method that forwards to the detector in
 * mLivenessDetector. The listener and logger setters are native too, and setLogger is static, so
 * it needs no instance.
 */
package com.cyletec.detectmobile.sdk;

import android.content.Context;
import android.graphics.Rect;

import com.cyletec.detectmobile.sdk.constants.DNImageOrientation;
import com.cyletec.detectmobile.sdk.constants.DNPixelFormat;
import com.cyletec.detectmobile.sdk.model.config.ColorConfig;
import com.cyletec.detectmobile.sdk.model.config.DefakeConfig;
import com.cyletec.detectmobile.sdk.model.config.DetectorConfig;
import com.cyletec.detectmobile.sdk.model.config.LivenessConfig;
import com.cyletec.detectmobile.sdk.model.config.MotionConfig;
import com.cyletec.detectmobile.sdk.model.config.OnlineConfig;
import com.cyletec.detectmobile.sdk.model.config.QualityConfig;
import com.cyletec.detectmobile.sdk.model.config.SilentConfig;

public class DNLiveness {

    private LivenessDetector mLivenessDetector;
    /**
     * Created with every DNLiveness, so each instance has its own dispatcher from construction on.
     */
    private EventDispatcher mEventDispenser = new EventDispatcher();

    public static native boolean loadLLVM();

    private native void setLivenessOutput(String path);

    public native void init(Context context, DetectorConfig config, OnLivenessListener listener);

    private static boolean isLoadLLVM;
    static {
        // Must come before loadLLVM, since a native method cannot run until its library is loaded.
        System.loadLibrary("llvmliveness");
        loadLLVM();
        isLoadLLVM = false;
    }

    public static String getVersion(){
        return "3.3.5.c240c01.3";
    };

    public native void setLivenessConfig(LivenessConfig config);

    public native void setDefakeConfig(DefakeConfig config);

    public native void setQualityConfig(QualityConfig config);

    public native void setColorConfig(ColorConfig config);

    public native void setSilentConfig(SilentConfig config);

    public native void setMotionConfig(MotionConfig config);

    public native void setOnlineConfig(OnlineConfig config);

    public native void setTargetRect(Rect rect);

    public native void setColorListener(OnColorListener listener);

    public native void setOnlineDataSource(OnOnlineDataSourceListener listener);

    public native void setDetectorMode(int mode);

    public native void start();

    public native void stop();

    public native void restart();

    public native void destroy();

    /**
     * Frames are dropped without error while no detector is held.
     */
    public void input(byte[] data, @DNPixelFormat int format, int width, int height, @DNImageOrientation int orientation){
        if(mLivenessDetector != null) {
            mLivenessDetector.input(data, format, width, height, orientation);
        }
    }

    public static native void setLogger(OnLogsListener logger);


}
