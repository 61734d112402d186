/*
 * Its only constructor accepts a Parcel and keeps no fields from it.
 */
package com.solbetro.liveness.core.bean;

import android.os.Parcel;

/**
 * An image of a liveness result, as DnImageCreator rebuilds it from a Parcel.
 */
public class DnImage {
    public DnImage(Parcel in) {
    }
}
