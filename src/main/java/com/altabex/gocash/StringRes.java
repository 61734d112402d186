/*
 * Holds the string resource ids used by UpdateService's notifications and by
 * AppUtils.showUpdateToast. The fields are public and mutable, so other code can swap them.
 */
package com.altabex.gocash;

public abstract class StringRes {
    public static int appNameRes = 2131886111;
    public static int placeholderStringRes = 2131886081;
    public static int reservedStringRes = 2131886224;

    public static int progressFormatRes = 2131886496;
    public static int titleRes = 2131886621;
    public static int failureMessageRes = 2131886619;
    public static int downloadCompleteRes = 2131886225;
    public static int successMessageRes = 2131886620;

}
