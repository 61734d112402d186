/*
 * The React Native host activity. It loads the JS component registered as gocash and applies
 * SoftKeyboardResizer once the activity is created.
 */
package com.altabex.gocash;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

	/**
	 * 返回JS注册的主组件名
	 */
	@Override
	protected String getMainComponentName() {
		return "gocash";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoftKeyboardResizer.assist(this);
	}
}
