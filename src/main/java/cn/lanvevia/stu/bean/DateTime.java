/*
 * Carries one chosen rental slot as display text plus a timestamp string. It implements Parcelable
 * so that slots can be passed between activities.
 */
package cn.lanvevia.stu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已选的一个租用时段：date 为时段文字，date_timestamp 为时段的时间戳
 */
public class DateTime implements Parcelable {
    public String date;
    public String date_timestamp;

    /**
     * No-arg constructor for building a slot in code; the public fields are assigned directly
     * afterwards.
     */
    public DateTime() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in DateTime(Parcel): date first, then
        // date_timestamp. If one side is reordered, the two values arrive swapped.
        dest.writeString(this.date);
        dest.writeString(this.date_timestamp);
    }

    protected DateTime(Parcel in) {
        this.date = in.readString();
        this.date_timestamp = in.readString();
    }

    /**
     * Android looks up this exact static field name to rebuild instances, and arrays of them, from
     * a Parcel.
     */
    public static final Parcelable.Creator<DateTime> CREATOR = new Parcelable.Creator<DateTime>() {
        @Override
        public DateTime createFromParcel(Parcel source) {
            return new DateTime(source);
        }

        @Override
        public DateTime[] newArray(int size) {
            return new DateTime[size];
        }
    };
}
