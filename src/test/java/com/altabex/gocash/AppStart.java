/*
 * Robolectric run that boots the app, prints its registered native modules and view managers, then
 * optionally drives one native method chosen by system properties. After the call it pumps the
 * main looper until the promise settles, prints emitted JS events, runs any started IntentService
 * inline and lists started activities without launching them.
 */
package com.altabex.gocash;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start under Robolectric (README): creates MainApplication, launches MainActivity and
 * prints what JavaScript sees. With -Dcall=Module.method and -Dargs='[json]' it then calls that
 * method as JS would and prints what it resolved, rejected or emitted; -Dgrant=P1,P2 grants runtime
 * permissions first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup() takes MainActivity through create, start and resume before the React context is
        // read below.
        ActivityController<MainActivity> controller = JsBridge.start();
        System.out.println("application: " + MainApplication.instance.getClass().getName() + " \"" + MainApplication.instance.getString(StringRes.appNameRes) + "\"");
        System.out.println("activity: " + controller.get().getClass().getName() + " resumed");
        ReactContext context = JsBridge.context();
        for (NativeModule module : context.getNativeModules()) {
            System.out.println("native module: " + module.getName());
        }
        for (ViewManager manager : context.getViewManagers()) {
            System.out.println("view manager: " + manager.getName());
        }
        // Granting happens after start-up, so it only affects what the later call sees.
        String grant = System.getProperty("grant");
        if (grant != null && !grant.isEmpty()) {
            // The user grants these runtime permissions (e.g. android.permission.ACCESS_COARSE_LOCATION).
            shadowOf(MainApplication.instance).grantPermissions(grant.split(","));
        }
        String call = System.getProperty("call");
        if (call != null && !call.isEmpty()) {
            // The split takes a regex, hence the escaped dot; "Module.method" gives parts[0] the
            // module and parts[1] the method, and a value with no dot throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = call.split("\\.");
            // Without -Dargs the method gets an empty argument list.
            Object[] args = JsBridge.parseArgs(System.getProperty("args", "[]"));
            // The result is null when the method has no Promise parameter, which skips the waiting
            // and prints "returned".
            PromiseImpl promise = JsBridge.call(parts[0], parts[1], args);
            if (promise != null) {
                // The main thread keeps running while JS waits, as it does on a device.
                long end = System.currentTimeMillis() + 1000 * Long.getLong("wait", 15);
                // Loops every 20 ms, idling the main looper so posted work can settle the promise,
                // until await(0) reports it done or the -Dwait limit (15 by default, times 1000
                // ms) passes.
                while (!promise.await(0) && System.currentTimeMillis() < end) {
                    org.robolectric.shadows.ShadowLooper.idleMainLooper();
                    Thread.sleep(20);
                }
                // One last idle runs anything the final settlement posted before the results are
                // printed.
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
            System.out.println(call + " -> " + (promise == null ? "returned" : promise));
            for (ReactContext.JSCall event : context.getJSCalls()) {
                System.out.println("emitted: " + event);
            }
            // Android would now run the services the call started: an IntentService's work runs here at once.
            for (Intent service; (service = shadowOf(MainApplication.instance).getNextStartedService()) != null; ) {
                // getNextStartedService removes each intent it returns, so the loop ends once the
                // queue is empty, including services started by the services run here.
                System.out.println("started service: " + service.getComponent().getClassName() + " " + service.getExtras());
                // Class.forName needs the component class on the test classpath, else
                // ClassNotFoundException ends the run.
                Class<?> type = Class.forName(service.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    // Running AsyncTasks on the calling thread makes the service's background work
                    // finish inside handleIntent.
                    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
                    Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create().handleIntent();
                    org.robolectric.shadows.ShadowLooper.idleMainLooper();
                }
            }
            // Started activities are only listed; Robolectric does not launch them.
            for (Intent activity; (activity = shadowOf(MainApplication.instance).getNextStartedActivity()) != null; ) {
                System.out.println("started activity: " + activity + " " + activity.getData());
            }
        }
    }
}
