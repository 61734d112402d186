/*
 * Tests the SMS retriever path: a broadcast carrying a status and a message goes to the app's
 * package, and a recognised code is emitted to JS as a getSmsCode event. retrieved idles the main
 * looper after sending, so the receiver has run before any assertion.
 */
package com.altabex.gocash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsCodeTest {

    private static void retrieved(int statusCode, String message) {
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .setPackage(MainApplication.instance.getPackageName())
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        MainApplication.instance.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void retrievedSmsEmitsItsCodeToJs() {
        JsBridge.start();
        retrieved(CommonStatusCodes.SUCCESS, "Your code: 123456. Thanks");
        // The dot in the title comes before the colon and does not end the code; the code is read
        // after the colon up to the next dot.
        retrieved(CommonStatusCodes.SUCCESS, "Dear Mr. Tan, your code: 654321. Thanks");
        List<ReactContext.JSCall> calls = JsBridge.context().getJSCalls();
        assertEquals(2, calls.size());
        assertEquals("getSmsCode", calls.get(0).name);
        assertEquals("123456", ((com.facebook.react.bridge.ReadableMap) calls.get(0).data).getString("code"));
        assertEquals("654321", ((com.facebook.react.bridge.ReadableMap) calls.get(1).data).getString("code"));
    }

    @Test
    public void timeoutAndMessagesWithoutColonOrDotEmitNothing() {
        JsBridge.start();
        // An event is emitted only for a SUCCESS status whose message has a colon and a later dot;
        // the timeout carries no message at all.
        retrieved(CommonStatusCodes.TIMEOUT, null);
        retrieved(CommonStatusCodes.SUCCESS, "Your code 123456. Thanks");
        retrieved(CommonStatusCodes.SUCCESS, "Your code: 123456 Thanks");
        assertTrue(JsBridge.context().getJSCalls().isEmpty());
    }
}
