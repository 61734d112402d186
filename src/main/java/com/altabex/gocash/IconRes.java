/*
 * Holds the resource id used as the small icon of UpdateService's download notification.
 */
package com.altabex.gocash;

public abstract class IconRes {
    public static int smallIconRes = 2131689472;
}
