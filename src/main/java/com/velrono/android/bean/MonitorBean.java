/*
 * Mutable record of one page-load check that can be passed through Android Parcels. writeToParcel
 * and the private Parcel constructor move the seven fields, and CREATOR lets the framework rebuild
 * instances.
 */
package com.velrono.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网页打开监控的一条记录：用户、地址、开始和结束时间、状态、错误和备注
 */
public class MonitorBean implements Parcelable {

    private String uid;

    private String url;

    private String startTime;

    private String endTime;

    private int state;

    private String error;

    private String note;

    public MonitorBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one place without the other shifts every later value.
     */
    private MonitorBean(Parcel in) {
        uid = in.readString();
        url = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        state = in.readInt();
        error = in.readString();
        note = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null here; Parcel.writeString records null and readString gives it back
        // as null.
        dest.writeString(uid);
        dest.writeString(url);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(state);
        dest.writeString(error);
        dest.writeString(note);
    }

    /**
     * Required by the Parcelable contract under exactly this public static name. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<MonitorBean> CREATOR = new Parcelable.Creator<MonitorBean>() {

        @Override
        public MonitorBean createFromParcel(Parcel source) {
            return new MonitorBean(source);
        }

        @Override
        public MonitorBean[] newArray(int size) {
            return new MonitorBean[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
