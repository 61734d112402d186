package com.solbetro.liveness.http;

import android.text.TextUtils;

import com.solbetro.liveness.util.CryptoUtils;

import java.util.UUID;

public final class SignedRequest
{
	public final String appId;
	public final String appKey;
	public final String nonce;
	public final String timestamp;
	public final String signature;
	public String requestToken;
	
	public SignedRequest(String appId, String appKey)
	{
		this.appId = appId;
		this.appKey = appKey;
		this.nonce = UUID.randomUUID().toString();
		this.timestamp = String.valueOf(System.currentTimeMillis());
		String signContent = "a=" + appId + "&k=" + appKey + "&t=" + this.timestamp + "&u=" + this.nonce;
		if (TextUtils.isEmpty(signContent))
		{
			signContent = "";
		}
		else
		{
			signContent = new StringBuilder(signContent).reverse().toString();
		}
		signature = CryptoUtils.sha256Hex(signContent);
	}
}
