/*
 * Rebuilds DnResult objects from a Parcel through their Parcel constructor and creates typed
 * DnResult arrays.
 */
package com.solbetro.liveness.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class DnResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new DnResult(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DnResult[size];
    }
}
