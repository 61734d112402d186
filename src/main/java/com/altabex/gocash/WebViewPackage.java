/*
 * Exposes a React Native package with no native modules and one view manager: a new MyWebView on
 * each call, wrapped by ListUtils.singletonList.
 */
package com.altabex.gocash;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class WebViewPackage implements ReactPackage {

	@Override
	public List createNativeModules(ReactApplicationContext reactContext) {
		return Collections.emptyList();
	}

	@Override
	public List createViewManagers(ReactApplicationContext reactContext) {
		return ListUtils.singletonList(new MyWebView());
	}

}
