/*
 * One-method callback that hands a byte array back; it can be written as a lambda.
 */
package com.cyletec.detectmobile.sdk;

public interface OnlineCallback {
   void call(byte[] data);
}
