/*
 * A React Native module that JS reaches as CommunicationModule. Each method takes a Promise and
 * resolves it either with a value read through AppUtils or with null once its side effect has been
 * started. Every call works against the React application context returned by context(). Only
 * aesEncrypt can reject, passing on any exception its encryption throws.
 */
package com.altabex.gocash;

import android.content.Context;
import android.content.Intent;

import com.altabex.gocash.smscode.SmsRetrieverUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Hands JS the helpers beside it (AppUtils, UpdateService, SmsRetrieverUtil); results come back through promises.
 */
public class CommunicationModule extends ReactContextBaseJavaModule {

	public CommunicationModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		return "CommunicationModule";
	}

	private Context context() {
		return getReactApplicationContext();
	}

	@ReactMethod
	public void getDeviceId(Promise promise) {
		promise.resolve(AppUtils.getDeviceId(context()));
	}

	@ReactMethod
	public void getChannelName(Promise promise) {
		promise.resolve(AppUtils.getChannelName(context()));
	}

	@ReactMethod
	public void getLandToken(Promise promise) {
		promise.resolve(AppUtils.getLandToken(context()));
	}

	@ReactMethod
	public void saveLandToken(String token, Promise promise) {
		AppUtils.saveLandToken(context(), token);
		promise.resolve(null);
	}

	@ReactMethod
	public void aesEncrypt(String text, Promise promise) {
		try {
			// Encrypts with the static key held by AppUtils. Any exception rejects the promise
			// instead of escaping across the bridge.
			promise.resolve(AppUtils.aesEncrypt(text, AppUtils.aesKey));
		} catch (Exception e) {
			promise.reject(e);
		}
	}

	@ReactMethod
	public void startUpdate(String downloadLink, int versionCode, Promise promise) {
		// Starts UpdateService with the link and version code as extras. The promise resolves as
		// soon as the start is requested, before any download work happens.
		Intent intent = new Intent(context(), UpdateService.class);
		intent.putExtra("download_link", downloadLink);
		intent.putExtra("version_code", versionCode);
		context().startService(intent);
		promise.resolve(null);
	}

	@ReactMethod
	public void showUpdateToast(Promise promise) {
		AppUtils.showUpdateToast(context());
		promise.resolve(null);
	}

	@ReactMethod
	public void startSmsRetriever(Promise promise) {
		SmsRetrieverUtil.INSTANCE.go(context());
		promise.resolve(null);
	}
}
