/*
 * Robolectric tests of CommunicationModule called through JsBridge, plus the update service it
 * starts and the MyWebView view manager. Each test boots the app and a loopback HTTP server
 * serving a seeded random body, whose query chooses a full, chunked or half-sent response. Update
 * tests capture the service's download task in downloads and run the intent handler on worker, so
 * a test decides when the download runs and then idles the main looper to see notifications and
 * the installer intent. stopServer resets the static download flag after each test.
 */
package com.altabex.gocash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CommunicationModuleTest {
    private static final String MODULE = "CommunicationModule";
    /**
     * Body of /app.apk, refilled with seeded random bytes before each test and compared byte for
     * byte with the saved file.
     */
    private final byte[] apk = new byte[20000];
    /**
     * AsyncTask runnables captured instead of executed; startUpdate fills it and the tests run
     * them themselves.
     */
    private final List<Runnable> downloads = new ArrayList<>();
    /**
     * Thread running the service's onHandleIntent; joined after the download runs so its end is
     * observed.
     */
    private Thread worker;
    private HttpServer server;

    @Before
    public void startAppAndServer() throws Exception {
        JsBridge.start();

        // Seed 1 makes the bytes the same on every run.
        new java.util.Random(1).nextBytes(apk);
        // Port 0 lets the system pick a free loopback port, read back through getAddress; backlog
        // 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // a length of 0 makes the response chunked: its length is unknown; "cut" drops the connection halfway
            String query = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(200, "chunked".equals(query) ? 0 : apk.length);
            try (OutputStream body = exchange.getResponseBody()) {
                // With "cut" only 10000 of the promised 20000 bytes are written before the stream
                // closes.
                body.write(apk, 0, "cut".equals(query) ? apk.length / 2 : apk.length);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
        // The static flag is set true by a test and would otherwise carry into the next one.
        UpdateService.isDownloading = false;
    }

    /**
     * Returns the value the method's promise settled with; a method without a Promise parameter
     * gets null from JsBridge.call and a NullPointerException here.
     */
    private static Object call(String method, Object... args) throws Exception {
        return JsBridge.call(MODULE, method, args).getValue();
    }

    @Test
    public void helpersHandJsDeviceIdChannelAndLandToken() throws Exception {
        String deviceId = (String) call("getDeviceId");
        // Digits only, and a second read returns the same id.
        assertTrue(deviceId.matches("\\d+"));
        assertEquals(deviceId, call("getDeviceId"));
        assertEquals("GooglePlay", call("getChannelName"));
        // The token saved is the one read back, with no restart in between.
        call("saveLandToken", "land-42");
        assertEquals("land-42", call("getLandToken"));
    }

    @Test
    public void aesEncryptGivesBase64ThatDecryptsWithTheKey() throws Exception {
        String encrypted = (String) call("aesEncrypt", "13800138000");
        // Decrypts with AES in ECB mode and PKCS5 padding, keyed by the bytes of AppUtils.aesKey
        // in the platform charset, to show the Base64 text round-trips to the input.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AppUtils.aesKey.getBytes(), "AES"));
        assertEquals("13800138000", new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8"));
    }

    @Test
    public void updateToastTellsWhetherTheDownloadIsRunning() throws Exception {
        // With the flag false the toast says no download runs; flipping the static flag alone
        // changes the text.
        call("showUpdateToast");
        assertEquals("The new version is not downloading, please try again", ShadowToast.getTextOfLatestToast());
        UpdateService.isDownloading = true;
        call("showUpdateToast");
        assertEquals("The new version is downloading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsRetrieverSessionStartsAndEndsInTimeoutWithNoCode() throws Exception {
        call("startSmsRetriever");
        // Advancing the main looper five minutes lets the retriever's timeout broadcast fire; it
        // must be the first broadcast, carry a TIMEOUT status and emit no JS event.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        Intent ended = shadowOf(MainApplication.instance).getBroadcastIntents().get(0);
        assertEquals(SmsRetriever.SMS_RETRIEVED_ACTION, ended.getAction());
        assertEquals(CommonStatusCodes.TIMEOUT, ((Status) ended.getParcelableExtra(SmsRetriever.EXTRA_STATUS)).getStatusCode());
        assertTrue(JsBridge.context().getJSCalls().isEmpty());
    }

    /**
     * JS starts the update and Android the service, whose worker thread handles the intent as on a device
     * and stays on it, keeping the service started, while its download task waits in `downloads`.
     */
    private ShadowNotificationManager startUpdate(String link) throws Exception {
        // Calls startUpdate with the link and the number 2; the service start it makes is queued
        // and taken by getNextStartedService.
        call("startUpdate", link, 2);
        Intent started = shadowOf(MainApplication.instance).getNextStartedService();
        // Set before onHandleIntent runs, so the download task lands in downloads instead of
        // executing.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        UpdateService service = Robolectric.buildIntentService(UpdateService.class, started).create().get();
        // onHandleIntent runs on its own thread because it stays in the call until the download
        // ends, which would block the test thread.
        worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        // Waits at most 500 ms; the thread still being alive then shows the handler is waiting on
        // the captured task.
        worker.join(500);
        assertEquals(1, downloads.size());
        assertTrue(worker.isAlive());
        // The notification shadow lets tests read notification id 1 and see its cancellation.
        return shadowOf((NotificationManager) MainApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void updateDownloadsApkWithProgressThenOpensInstaller() throws Exception {
        ShadowNotificationManager notifications = startUpdate("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
        Notification progress = notifications.getNotification(1);
        assertEquals("GoCash update", progress.extras.getString(Notification.EXTRA_TITLE));
        // Before any byte arrives the progress notification shows 0%.
        assertEquals("Downloaded 0%", progress.extras.getString(Notification.EXTRA_TEXT));

        // The captured download runs on the test thread; join then waits for the handler to
        // return.
        downloads.get(0).run();
        worker.join();
        // Runs only the first posted main-looper task, so the progress notification can be read
        // before the finishing work cancels it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        progress = notifications.getNotification(1);
        assertEquals(apk.length, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // The first step reports 1024 of 20000 bytes: 1024 * 100 / 20000 = 5.12, shown as 5%.
        assertEquals(1024, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("Downloaded 5%", progress.extras.getString(Notification.EXTRA_TEXT));

        // Running the rest removes notification 1 and starts the installer for the saved file.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(1));
        Intent installer = shadowOf(MainApplication.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The content URI names the file provider's apks path and the saved file name.
        assertEquals("content://com.example.gocash.fileprovider/apks/UKU_GooglePlay.apk", installer.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(AppUtils.getApkDirectory(MainApplication.instance), "UKU_GooglePlay.apk")));
    }

    @Test
    public void updateOfUnknownLengthCancelsNotificationAndOpensNoInstaller() throws Exception {
        // With ?chunked the server sends no length, so no installer opens and the notification is
        // cancelled.
        ShadowNotificationManager notifications = startUpdate("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk?chunked");
        downloads.get(0).run();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(1));
        assertNull(shadowOf(MainApplication.instance).getNextStartedActivity());
    }

    @Test
    public void updateCutShortOpensNoInstallerAndLetsTheNextUpdateStart() throws Exception {
        // With ?cut the connection drops after 10000 bytes; besides no installer, the static flag
        // must be false so a new update can start.
        ShadowNotificationManager notifications = startUpdate("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk?cut");
        downloads.get(0).run();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(1));
        assertNull(shadowOf(MainApplication.instance).getNextStartedActivity());
        assertFalse(UpdateService.isDownloading);
    }

    @Test
    public void webViewLoadsTheUrlJsGives() {
        // Looks up the view manager by its JS name, creates the WebView with a themed context on
        // the current activity, and applies the url prop as JS would.
        ViewManager manager = JsBridge.viewManager("MyWebView");
        WebView view = (WebView) manager.createView(new ThemedReactContext(
                (ReactApplicationContext) JsBridge.context(), JsBridge.context().getCurrentActivity()));
        manager.updateProperties(view, JavaOnlyMap.of("url", "https://gocash.example/help"));
        assertEquals("https://gocash.example/help", shadowOf(view).getLastLoadedUrl());
    }
}
