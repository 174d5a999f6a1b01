/*
 * Groups a date string with its time slots and can be sent through an Android Parcel.
 * writeToParcel writes dateStr and then the times list, and the Parcel constructor reads them back
 * in that same order, so the two must change together.
 */
package cn.lanvevia.stu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TempDateTime implements Parcelable {
    public String dateStr;
    public List<DateTime> times;

    /**
     * Starts with an empty list so callers can add slots right away without a null check.
     */
    public TempDateTime(){
        times = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field here holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dateStr);
        // Each DateTime is written with its own writeToParcel; the read side rebuilds them through
        // DateTime.CREATOR.
        dest.writeTypedList(this.times);
    }

    /**
     * Replaces the empty list from the default constructor with the list read from the Parcel.
     */
    protected TempDateTime(Parcel in) {
        this.dateStr = in.readString();
        this.times = in.createTypedArrayList(DateTime.CREATOR);
    }

    /**
     * Used by Android to rebuild objects from a Parcel; the field must stay public static and be
     * named CREATOR.
     */
    public static final Parcelable.Creator<TempDateTime> CREATOR = new Parcelable.Creator<TempDateTime>() {
        @Override
        public TempDateTime createFromParcel(Parcel source) {
            return new TempDateTime(source);
        }

        @Override
        public TempDateTime[] newArray(int size) {
            // Returns an array of nulls of the requested size; the framework fills it.
            return new TempDateTime[size];
        }
    };
}
