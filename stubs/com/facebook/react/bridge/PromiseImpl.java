// Stand-in for React Native's bridge (its runtime needs a JS engine that cannot run on a JVM).
// The JS side's end of a promise: it keeps what the module resolved or rejected.
package com.facebook.react.bridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PromiseImpl implements Promise {
    private final CountDownLatch settled = new CountDownLatch(1);
    private Object value;
    private String code;
    private String message;
    private Throwable throwable;

    /**
     * A later resolve or reject still overwrites what the first one stored, while React Native's
     * PromiseImpl drops every call after the first.
     */
    @Override
    public void resolve(Object value) {
        this.value = value;
        settled.countDown();
    }

    @Override
    public void reject(String code, String message) {
        this.code = code;
        this.message = message;
        settled.countDown();
    }

    @Override
    public void reject(Throwable throwable) {
        this.throwable = throwable;
        this.message = throwable.getMessage();
        settled.countDown();
    }

    /** Waits up to the given seconds; true once the module settled the promise. */
    public boolean await(long seconds) throws InterruptedException {
        return settled.await(seconds, TimeUnit.SECONDS);
    }

    public boolean isSettled() {
        return settled.getCount() == 0;
    }

    public boolean isRejected() {
        return isSettled() && (throwable != null || code != null);
    }

    public Object getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        if (!isSettled()) {
            return "pending";
        }
        return isRejected() ? "rejected: " + (code != null ? code + " " : "") + message : "resolved: " + value;
    }
}
