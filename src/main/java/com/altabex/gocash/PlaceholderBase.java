/*
 * An empty abstract class with no members, so subclasses inherit nothing from it.
 */
package com.altabex.gocash;

public abstract class PlaceholderBase {
}
