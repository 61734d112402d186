/*
 * Exposes the JS-to-native bridge to React Native by supplying one CommunicationModule bound to
 * the React context and no view managers.
 */
package com.altabex.gocash;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * react-native  native 与JS的通信
 */

public class CommunicationPackage implements ReactPackage {
	@Override
	public List createNativeModules(ReactApplicationContext reactContext) {
		// Each call builds a new list holding a fresh module instance.
		List modules = new ArrayList<>();
		modules.add(new CommunicationModule(reactContext));
		return modules;
	}

	@Override
	public List createViewManagers(ReactApplicationContext reactContext) {
		return Collections.emptyList();
	}
}
