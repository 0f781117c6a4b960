/*
 * Parcelable that writes nothing, so a parcelled item carries no fields; describeContents reports
 * no file descriptors.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio track that the audio service reports with its events.
 */
public class AudioItem implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
