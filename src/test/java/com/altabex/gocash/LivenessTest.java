/*
 * Drives the ReactNativeDn module through JsBridge calls and checks how each call's promise
 * settles, then calls DnManager, DnLivenessManager, LivenessApi and the manager's httpClient
 * directly for the steps that follow a licence. A rejection carries a JSON message, and the tests
 * compare its errorCode field through the startDetect and errorCode helpers. Asynchronous results
 * are collected in CompletableFuture or AtomicReference and awaited, or polled with waitFor, which
 * keeps the Robolectric main looper running meanwhile. Every test but the UTF-8 one calls
 * JsBridge.start first; that one builds its LivenessApi on its own.
 */
package com.altabex.gocash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.solbetro.liveness.OnlineCheckHandler;
import com.solbetro.liveness.bean.DnLivenessError;
import com.solbetro.liveness.dn.DnManager;
import com.solbetro.liveness.dn.manager.DnLivenessManager;
import com.solbetro.liveness.http.LivenessApi;
import com.solbetro.liveness.http.ResponseCallback;
import com.solbetro.liveness.util.DnConstant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * ReactNativeDn as JS calls it, up to the licence, which the vendor's stand-in server
 * (stubs/server, accounts.properties) always refuses; what lies behind the licence is called directly.
 */
@RunWith(RobolectricTestRunner.class)
public class LivenessTest {
    /**
     * Seven digits; startDetectChecksItsInputFirst expects a six-digit account to be refused with
     * 3101.
     */
    static final String ACCOUNT = "1234567";
    /**
     * The tests derive failing keys from this one by dropping its first character and appending
     * 'g', by upper-casing it, or by replacing every '5' with '6'.
     */
    static final String APP_KEY = "5f0e4558c62e68672bba7126b6bbb70aba56ae13e7a288db8843b6ce870aeadd";

    /**
     * The threshold goes into the map as a double, the way a JS number arrives; the helper only
     * asserts that the promise settles within await(20) and leaves resolve or reject to the
     * caller.
     */
    static PromiseImpl startDetect(String accountId, String appKey, double threshold) throws Exception {
        PromiseImpl promise = JsBridge.call("ReactNativeDn", "startDetect",
                JavaOnlyMap.of("accountId", accountId, "appKey", appKey, "scoreThreshold", threshold, "language", "en"), null);
        assertTrue(promise.await(20));
        return promise;
    }

    /**
     * Fails unless the promise was rejected, with the promise's text as the failure message; a
     * message that is not JSON or has no errorCode makes org.json throw, so the test errors.
     */
    static String errorCode(PromiseImpl promise) throws Exception {
        assertTrue(promise.await(20));
        assertTrue(promise.toString(), promise.isRejected());
        return new JSONObject(promise.getMessage()).getString("errorCode");
    }

    /** Waits while the main thread runs, as it does on a device. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms of main-looper time plus 50 ms of real sleep, so roughly 10
        // s pass before the final assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startDetectChecksItsInputFirst() throws Exception {
        JsBridge.start();
        // Missing input is checked before format: a null appKey or an empty accountId both give
        // 3108.
        assertEquals("3108", errorCode(startDetect(ACCOUNT, null, 0.8)));
        assertEquals("3108", errorCode(startDetect("", APP_KEY, 0.8)));
        // Malformed input gives 3101: a six-digit account, a key of full length ending in 'g',
        // which is not a hex digit, and a threshold of 1.5.
        assertEquals("3101", errorCode(startDetect("123456", APP_KEY, 0.8)));
        assertEquals("3101", errorCode(startDetect(ACCOUNT, APP_KEY.substring(1) + "g", 0.8)));
        assertEquals("3101", errorCode(startDetect(ACCOUNT, APP_KEY, 1.5)));
        // With no active network the expected code is 3104, so the upper-cased key must already
        // pass the input checks; this call comes last because the network stays off for the rest
        // of the test.
        ConnectivityManager connectivity = (ConnectivityManager) MainApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("3104", errorCode(startDetect(ACCOUNT, APP_KEY.toUpperCase(), 0.8)));
    }

    @Test
    public void licenceServerRefusesAndThePromiseGetsTheMappedCode() throws Exception {
        JsBridge.start();
        // signed with the account's key: the server answers status 1, no licence
        PromiseImpl refused = startDetect(ACCOUNT, APP_KEY, 0.8);
        // The rejection keeps the server's own text next to the mapped code.
        assertEquals("3113", errorCode(refused));
        assertTrue(refused.getMessage().contains("License not found"));
        // a key the server does not know for the account: HTTP 401
        assertEquals("3110", errorCode(startDetect(ACCOUNT, APP_KEY.replace('5', '6'), 0.8)));
    }

    @Test
    public void preloadEndsInAFailedPreLoadFinish() throws Exception {
        JsBridge.start();
        CompletableFuture<DnLivenessError> finished = new CompletableFuture<>();
        // The callback completes with null on success, so a successful preload would make
        // error.errorCode throw NullPointerException and fail the test.
        DnManager.getInstance().dnPreloadWithAccountID(MainApplication.instance, ACCOUNT, APP_KEY, DnConstant.Language.ENGLISH,
                (success, error) -> finished.complete(success ? null : error));
        DnLivenessError error = finished.get(20, TimeUnit.SECONDS);
        assertEquals(3113, error.errorCode);
        // The preLoading flag is expected to be back to false once the failure has been reported.
        assertFalse(DnLivenessManager.getInstance().preLoading);
    }

    @Test
    public void cachedLogsGoUpAndAreRemovedOnceAccepted() throws Exception {
        JsBridge.start();
        DnLivenessManager manager = DnLivenessManager.getInstance();
        // an account's paths are set when init returns
        manager.init(MainApplication.instance, APP_KEY, "7654321");
        assertTrue(manager.licensePath.endsWith("7654321" + File.separator + "dn_lic.lic"));
        // Initialising again with ACCOUNT; cacheRoot is static and is set later than init returns,
        // which is why waitFor polls it.
        manager.init(MainApplication.instance, APP_KEY, ACCOUNT);
        String root = MainApplication.instance.getCacheDir().getAbsolutePath();
        waitFor(() -> DnLivenessManager.cacheRoot.startsWith(root));
        File logs = new File(DnLivenessManager.cacheRoot + DnConstant.DN_LOG_FOLDER_NAME);
        logs.mkdirs();
        // Only the .log file is expected to be sent and deleted, while notes.txt must stay, so not
        // every file in the folder is uploaded.
        File log = new File(logs, "b1700000000000.log");
        File other = new File(logs, "notes.txt");
        Files.write(log.toPath(), "{\"bus_errCode\":\"3109\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(other.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        // what runs once a licence is granted
        AtomicReference<Object> done = new AtomicReference<>();
        // done.get() is read right after the call, so the callback must run before preLoadAudio
        // returns; the deletion happens later and is waited for.
        manager.preLoadAudio(false, done::set, true);
        assertEquals(true, done.get());
        waitFor(() -> !log.exists());
        assertTrue(other.exists());
    }

    @Test
    public void aBodyThatIsNotAsciiReachesTheServerAsUtf8() throws Exception {
        // the server checks the sign over the body as UTF-8 and refuses one that differs
        LivenessApi api = new LivenessApi();
        api.initSession(APP_KEY, ACCOUNT);
        api.bizNum = "Zahlung f\u00fcr M\u00fcller";
        AtomicReference<String> answer = new AtomicReference<>();
        // onFailure stores the message and onError the status code, so any refusal appears in the
        // assertion's output rather than as a timeout.
        api.reportException(new JSONArray(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                answer.set("accepted");
            }

            @Override
            public void onFailure(String errorMessage) {
                answer.set(errorMessage);
            }

            @Override
            public void onError(String statusCode, String errorMessage) {
                answer.set(statusCode);
            }
        });
        waitFor(() -> answer.get() != null);
        assertEquals("accepted", answer.get());
    }

    @Test
    public void dnBillIsEmittedOnlyWhileAListenerIsRegistered() throws Exception {
        JsBridge.start();
        // The listener is registered before detection; startDetect's promise is not checked in
        // this test.
        JsBridge.call("ReactNativeDn", "addListener", "DNBill");
        startDetect(ACCOUNT, APP_KEY, 0.8);
        ReactContext context = JsBridge.context();
        // behind the licence: the online check answers 2000 and the engine gets its data back
        byte[] engineData = {1, 2, 3};
        CompletableFuture<byte[]> answered = new CompletableFuture<>();
        // The handler is expected to receive the bytes {1, 2, 3}, and exactly one DNBill event
        // should reach JS for that check.
        DnLivenessManager.getInstance().httpClient.checkOnline("AQID", new OnlineCheckHandler(null, answered::complete));
        assertArrayEquals(engineData, answered.get(20, TimeUnit.SECONDS));
        assertEquals(1, context.getJSCalls().stream().filter(c -> c.name.equals("DNBill")).count());

        // removeListeners(1) drops the one listener; the second online check still answers, but
        // the DNBill count must stay at 1.
        JsBridge.call("ReactNativeDn", "removeListeners", 1);
        CompletableFuture<byte[]> again = new CompletableFuture<>();
        DnLivenessManager.getInstance().httpClient.checkOnline("AQID", new OnlineCheckHandler(null, again::complete));
        again.get(20, TimeUnit.SECONDS);
        assertEquals(1, context.getJSCalls().stream().filter(c -> c.name.equals("DNBill")).count());
    }
}
