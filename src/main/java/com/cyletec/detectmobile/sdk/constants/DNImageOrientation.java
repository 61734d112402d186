/*
 * Image rotation codes 0 to 3, in the order up, left, down, right.
 */
package com.cyletec.detectmobile.sdk.constants;

public @interface DNImageOrientation {

    int UP = 0;
    int LEFT = 1;
    int DOWN = 2;
    int RIGHT = 3;

}
