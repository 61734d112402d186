/*
 * Gives the app a byte payload together with an OnlineCallback for answering with bytes.
 */
package com.cyletec.detectmobile.sdk;

public interface OnOnlineDataSourceListener {
   void uploadData(byte[] data, OnlineCallback callback);
}
