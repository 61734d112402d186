/*
 * Keeps one PictureStore, made by its private constructor inside InstanceHolder, plus an id-keyed
 * SparseArray of DetectionTask objects. The public entry points are native and take an int id,
 * long time values and one of the two listener interfaces declared here. DetectionTask is the
 * abstract base for such tasks, as TimedTask is; it stores fixed start and end times, a running
 * flag and a Handler.
 */
package com.cyletec.detectmobile.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

public class PictureStore {
    /** 单例中按 id 统一管理的任务 */
    private SparseArray<DetectionTask> tasks = new SparseArray<>();

    static {
        System.loadLibrary("llvmliveness");
    }

    /**
     * <h2>从本地获取 PictureStore 实例</h2>
     *
     * @return {@link PictureStore}
     */
    public static native PictureStore b();

    public native void a(int id, long duration, long countDownInterval, DetectionListener listener);

    public native void a();

    public native void a(int id, long delay, CompletionListener listener);

    public native void a(int id);

    private native void a(DetectionTask task);


    public interface DetectionListener {
        void a(long time);

        void a();
    }

    public interface CompletionListener {
        void onComplete();
    }

    /**
     * Detection Task Model
     */
    public static abstract class DetectionTask {

        static {
            System.loadLibrary("llvmliveness");
        }

        private final long startMillis;
        private final long endMillis;

        private boolean running = false;

        /**
         * The no-argument Handler constructor binds to the Looper of the thread running this field
         * initializer, so a DetectionTask must be constructed on a thread that has a Looper or
         * construction throws.
         */
        private Handler handler = new Handler() {
            @Override
            public native void handleMessage(Message msg);
        };

        private long nativeHandle;

        public DetectionTask(long startMillis, long endMillis) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        public abstract void a(long time);

        public abstract void b();

        public final native synchronized void a();

        public final native synchronized DetectionTask c();


    }

    private static class InstanceHolder {
        /**
         * InstanceHolder is initialized on its first access, so this instance is created lazily
         * and only once, under the JVM's class-initialization locking.
         */
        private static PictureStore instance = new PictureStore();
    }

    private PictureStore() {
    }
}
