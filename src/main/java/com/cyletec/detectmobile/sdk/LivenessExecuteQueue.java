/*
 * Runs work for one LivenessDetector on its own background thread: the constructor starts a
 * HandlerThread named from the current time and binds a DetectorHandler to that thread's Looper,
 * where the native handleMessage processes messages. ILivenessRunnable is the shape of a task that
 * receives the detector as its argument.
 */
package com.cyletec.detectmobile.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class LivenessExecuteQueue {

    private DetectorHandler handler;
    private HandlerThread thread;

    public interface ILivenessRunnable{
        void run(LivenessDetector detector);
    }

    public class DetectorHandler extends Handler {

        /**
         * Weak, so the handler does not keep the detector alive; get() returns null once it has
         * been collected.
         */
        WeakReference<LivenessDetector> detectorRef;

        static {
            System.loadLibrary("llvmliveness");
        }

        DetectorHandler(Looper looper, LivenessDetector detector) {
            super(looper);
            detectorRef = new WeakReference<>(detector);
        }

        @Override
        public native void handleMessage(Message msg);
    }

    public LivenessExecuteQueue(LivenessDetector detector) {
        thread = new HandlerThread(String.valueOf(System.currentTimeMillis()));
        // Must precede getLooper, which returns null for a thread that has not started.
        thread.start();
        handler = new DetectorHandler(thread.getLooper(), detector);
    }

    public native void a(ILivenessRunnable runnable);

    public native void a(int delay, ILivenessRunnable runnable);

    public native void a();

    static {
        System.loadLibrary("llvmliveness");
    }
}
