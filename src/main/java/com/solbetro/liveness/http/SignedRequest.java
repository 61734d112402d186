/*
 * Builds per-request authentication values. Each instance takes a random UUID and the current time
 * in milliseconds, joins them with the account ID and app key, reverses that text character by
 * character, and stores its SHA-256 hex digest as authorize.
 */
package com.solbetro.liveness.http;

import android.text.TextUtils;

import com.solbetro.liveness.util.CryptoUtils;

import java.util.UUID;

public final class SignedRequest
{
	public final String accountId;
	public final String appKey;
	public final String uuid;
	public final String timestamp;
	public final String authorize;
	public String aesKey;
	
	public SignedRequest(String accountId, String appKey)
	{
		this.accountId = accountId;
		this.appKey = appKey;
		this.uuid = UUID.randomUUID().toString();
		this.timestamp = String.valueOf(System.currentTimeMillis());
		// Example: account "a1" and key "k" give "a=a1&k=k&t=<millis>&u=<uuid>", which is reversed
		// before hashing.
		String signContent = "a=" + accountId + "&k=" + appKey + "&t=" + this.timestamp + "&u=" + this.uuid;
		if (TextUtils.isEmpty(signContent))
		{
			signContent = "";
		}
		else
		{
			signContent = new StringBuilder(signContent).reverse().toString();
		}
		authorize = CryptoUtils.sha256Hex(signContent);
	}
}
