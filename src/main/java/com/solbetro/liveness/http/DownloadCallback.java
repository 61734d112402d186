/*
 * Empty marker type; DownloadTask casts each instance to AudioPlayer before reporting.
 */
package com.solbetro.liveness.http;

public interface DownloadCallback {
}
