// Stand-in for React Native's bridge (its runtime needs a JS engine that cannot run on a JVM).
package com.facebook.react.uimanager;

/** The layout node of a native view; nothing here lays views out. */
public interface ReactShadowNode<T extends ReactShadowNode> {
}
