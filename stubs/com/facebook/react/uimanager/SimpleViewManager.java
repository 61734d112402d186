// Stand-in for React Native's bridge (its runtime needs a JS engine that cannot run on a JVM).
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views have no children from JS. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, ReactShadowNode> {
}
