/*
 * Wraps a single object in a List through Lists.asList, for WebViewPackage's view managers.
 */
package com.altabex.gocash;

import util.Lists;

import java.util.List;

/**
 * 1个元素
 */
public abstract class ListUtils {
	public static List singletonList(Object object) {
		return Lists.asList(new Object[]{object});
	}
}
