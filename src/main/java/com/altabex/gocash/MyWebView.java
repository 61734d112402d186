/*
 * A React Native view manager that exposes a plain WebView to JS as MyWebView. Each time the url
 * prop is set, that address loads in the view.
 */
package com.altabex.gocash;

import android.webkit.WebView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * The MyWebView component of JS: a WebView that loads the page its url prop names.
 */
public class MyWebView extends SimpleViewManager<WebView> {

	@Override
	public String getName() {
		return "MyWebView";
	}

	@Override
	protected WebView createViewInstance(ThemedReactContext reactContext) {
		// Each JS component instance gets its own new WebView with default settings.
		return new WebView(reactContext);
	}

	@ReactProp(name = "url")
	public void setUrl(WebView view, String url) {
		view.loadUrl(url);
	}
}
