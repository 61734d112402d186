// Stand-in for Google Play services' SMS Retriever API (it talks to the Play services app, which is not here).
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Starts a retriever session of five minutes. No SMS can reach this machine, so every session ends
 * as the Play services app ends one that saw no message: a SMS_RETRIEVED_ACTION broadcast to the
 * calling app with status TIMEOUT.
 */
public class SmsRetrieverClient {
    public static final long SESSION_MILLIS = 5 * 60 * 1000L;

    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> startSmsRetriever() {
        TaskCompletionSource<Void> started = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> context.sendBroadcast(
                new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                        .setPackage(context.getPackageName())
                        .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT))),
                SESSION_MILLIS);
        // The task always succeeds at once here; the real client's task fails where the Play
        // services app is missing or too old.
        started.setResult(null);
        return started.getTask();
    }
}
