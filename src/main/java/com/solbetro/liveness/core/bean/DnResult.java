/*
 * Carries one detection result across Android process boundaries as a Parcelable, and
 * DnResultCreator rebuilds it through the Parcel constructor. writeToParcel and that constructor
 * must keep the same field order, or every later field is read from the wrong bytes.
 */
package com.solbetro.liveness.core.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DnResult implements Parcelable {
    public int code;
    public String message;
    public ArrayList<String> imagePaths = new ArrayList<>();
    public final ArrayList attachments = new ArrayList<>();
    public ArrayList<Rect> faceRects = new ArrayList<>();
    public float score = 0.0f;
    public String detail;
    public String cropImagePath;
    public String extraInfo;

    /**
     * Reads code, message, imagePaths, faceRects, score, detail and extraInfo in the order
     * writeToParcel uses. attachments and cropImagePath are not parceled, so a copy has an empty
     * list and null there.
     */
    public DnResult(Parcel in) {
        code = in.readInt();
        message = in.readString();
        imagePaths = in.createStringArrayList();
        faceRects = in.createTypedArrayList(Rect.CREATOR);
        score = in.readFloat();
        detail = in.readString();
        extraInfo = in.readString();
    }

    public DnResult() {
    }

    public static final Creator<DnResult> CREATOR = new DnResultCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Only code and message appear, so the string never shows image paths, rectangles or score.
        return "code=" + code + "\n" + "message=" + message;
    }


    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeStringList(imagePaths);
        dest.writeTypedList(faceRects);
        dest.writeFloat(score);
        dest.writeString(detail);
        dest.writeString(extraInfo);
    }

}
