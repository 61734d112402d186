/*
 * Receives each log line as an integer level and a message string.
 */
package com.cyletec.detectmobile.sdk;

public interface OnLogsListener {
   void onLogs(int level, String msg);
}
