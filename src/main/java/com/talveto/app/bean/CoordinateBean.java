package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A map position in decimal degrees, passed to and returned from the map screen as a Parcelable.
 * It is built on the client, not read from a response.
 */
public class CoordinateBean implements Parcelable {
    /**
     * An unset field reads 0.0, a valid coordinate, so a default-built bean looks like a real
     * point at 0, 0.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Empty constructor for building the position through the setters.
     */
    public CoordinateBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CoordinateBean(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        // 0, as only two doubles are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude before longitude, as the Parcel constructor reads them; both are doubles, so a
        // mismatch would not fail, only swap the values.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Android finds the creator by this exact public static name; without it the map screen's
     * result cannot be read.
     */
    public static final Creator<CoordinateBean> CREATOR = new Creator<CoordinateBean>() {
        @Override
        public CoordinateBean createFromParcel(Parcel source) {
            return new CoordinateBean(source);
        }

        @Override
        public CoordinateBean[] newArray(int size) {
            return new CoordinateBean[size];
        }
    };
}
