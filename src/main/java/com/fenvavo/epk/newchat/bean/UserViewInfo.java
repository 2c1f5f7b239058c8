/*
 * Carries one preview image's url and its thumbnail's screen rectangle. It can be written to a
 * Parcel and rebuilt from one, so it can be handed between screens.
 */
package com.fenvavo.epk.newchat.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One picture for the preview pages: its url and where its thumbnail stood on the screen.
 */
public class UserViewInfo implements IThumbViewInfo {

    private final String url;
    /**
     * Stays null until setBounds is called, and is parceled as it stands.
     */
    private Rect mBounds;

    public UserViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order, url then bounds, must match the reading constructor below.
        dest.writeString(url);
        dest.writeParcelable(mBounds, flags);
    }

    protected UserViewInfo(Parcel in) {
        url = in.readString();
        // Passing Rect's class loader lets the parcel rebuild the Rect.
        mBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Creator<UserViewInfo> CREATOR = new Creator<UserViewInfo>() {
        @Override
        public UserViewInfo createFromParcel(Parcel source) {
            return new UserViewInfo(source);
        }

        @Override
        public UserViewInfo[] newArray(int size) {
            return new UserViewInfo[size];
        }
    };
}
