// Stand-in for the IoT home SDK's ThingCall (an incoming device call).
package com.calverex.smart.call.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ThingCall implements Parcelable {
    public String targetId;

    public ThingCall(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetId);
    }

    public static final Creator<ThingCall> CREATOR = new Creator<ThingCall>() {
        @Override
        public ThingCall createFromParcel(Parcel in) {
            return new ThingCall(in.readString());
        }

        @Override
        public ThingCall[] newArray(int size) {
            return new ThingCall[size];
        }
    };
}
