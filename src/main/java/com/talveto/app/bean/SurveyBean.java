/*
 * Holds one survey as plain text fields that setters or a parser fill, and carries it between
 * screens through Android's Parcel. The Parcel constructor and writeToParcel must list the twelve
 * fields in the same order. CREATOR is the hook the framework uses to rebuild the object from that
 * stream.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A survey (questionnaire) with its publisher unit, dates and area. hadAnswer, counted and
 * question_option are "1"/"0" flags; total is a count as text. Passed to the detail screen as a
 * Parcelable.
 */
public class SurveyBean implements Parcelable {

    private String id;
    private String title;
    private String unit;
    private String publish_time;
    private String endtime;
    private String prov;
    private String city;
    private String dist;
    /**
     * These flags are text, so a check compares them against "1" rather than testing a boolean.
     * Until they are set they are null.
     */
    private String hadAnswer;
    private String counted;
    private String question_option;
    /**
     * Because total is text, it must be parsed before any arithmetic; a null or non-numeric value
     * makes Integer.parseInt throw.
     */
    private String total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getHadAnswer() {
        return hadAnswer;
    }

    public void setHadAnswer(String hadAnswer) {
        this.hadAnswer = hadAnswer;
    }

    public String getCounted() {
        return counted;
    }

    public void setCounted(String counted) {
        this.counted = counted;
    }

    public String getQuestion_option() {
        return question_option;
    }

    public void setQuestion_option(String question_option) {
        this.question_option = question_option;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Leaves all twelve fields null until setters or a parser fill them.
     */
    public SurveyBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SurveyBean(Parcel in) {
        // Parcel stores values by position, not by name, so a read added out of step with
        // writeToParcel would shift every later value into the wrong field.
        this.id = in.readString();
        this.title = in.readString();
        this.unit = in.readString();
        this.publish_time = in.readString();
        this.endtime = in.readString();
        this.prov = in.readString();
        this.city = in.readString();
        this.dist = in.readString();
        this.hadAnswer = in.readString();
        this.counted = in.readString();
        this.question_option = in.readString();
        this.total = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so fields that were never
        // set survive the round trip.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.unit);
        dest.writeString(this.publish_time);
        dest.writeString(this.endtime);
        dest.writeString(this.prov);
        dest.writeString(this.city);
        dest.writeString(this.dist);
        dest.writeString(this.hadAnswer);
        dest.writeString(this.counted);
        dest.writeString(this.question_option);
        dest.writeString(this.total);
    }

    /**
     * CREATOR must be public and static and carry exactly this name, because the Parcelable
     * machinery looks it up by name.
     */
    public static final Creator<SurveyBean> CREATOR = new Creator<SurveyBean>() {
        @Override
        public SurveyBean createFromParcel(Parcel source) {
            return new SurveyBean(source);
        }

        @Override
        public SurveyBean[] newArray(int size) {
            return new SurveyBean[size];
        }
    };
}
