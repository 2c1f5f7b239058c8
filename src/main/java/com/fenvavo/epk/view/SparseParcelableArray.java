/*
 * A SparseArray can travel in a Bundle or Intent as a Parcelable, but only its type survives.
 * writeToParcel writes nothing and the Parcel constructor reads nothing, so CREATOR always yields
 * a new empty array.
 */
package com.fenvavo.epk.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * SparseArray that can be passed as a Parcelable; its entries are not written to the parcel.
 */
public class SparseParcelableArray<E> extends SparseArray<E> implements Parcelable {

    public SparseParcelableArray() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    /**
     * Reads nothing from the parcel, matching writeToParcel, so the parcel position is left
     * unchanged.
     */
    public SparseParcelableArray(Parcel parcel) {
    }
    public static final Creator<SparseParcelableArray> CREATOR = new Creator<SparseParcelableArray>() {

        @Override
        public SparseParcelableArray createFromParcel(Parcel parcel) {
            return new SparseParcelableArray(parcel);
        }

        @Override
        public SparseParcelableArray[] newArray(int i) {
            return new SparseParcelableArray[i];
        }
    };
}
