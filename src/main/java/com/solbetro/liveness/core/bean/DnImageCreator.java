/*
 * Rebuilds DnImage objects from a Parcel and creates typed DnImage arrays for the Parcelable
 * machinery.
 */
package com.solbetro.liveness.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class DnImageCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new DnImage(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DnImage[size];
    }
}
