/*
 * Holds a screen-brightness value and an old/new pair, all as strings, which are passed through
 * Android Parcels and rendered as JSON by toString. The setters and getters turn null into an
 * empty string. Parceling moves the raw fields, so a field that was never set stays null after the
 * round trip.
 */
package com.garvidor.ai.Zhilin.mainbase.web.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvidor.ai.Zhilin.mainbase.http.gson.GsonUtil;

public class ScreenBrightBean implements Parcelable {
    private String screenBright;
    private String oldScreenBright;
    private String newScreenBright;

    public ScreenBrightBean() {
    }

    /**
     * Only the old/new pair is set here, so screenBright stays null and getScreenBright reports it
     * as "".
     */
    public ScreenBrightBean(String oldScreenBright, String newScreenBright) {
        setOldScreenBright(oldScreenBright);
        setNewScreenBright(newScreenBright);
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }

    public String getScreenBright() {
        return screenBright == null ? "" : screenBright;
    }

    public void setScreenBright(String screenBright) {
        this.screenBright = screenBright == null ? "" : screenBright;
    }

    public String getOldScreenBright() {
        return oldScreenBright == null ? "" : oldScreenBright;
    }

    public void setOldScreenBright(String oldScreenBright) {
        this.oldScreenBright = oldScreenBright == null ? "" : oldScreenBright;
    }

    public String getNewScreenBright() {
        return newScreenBright == null ? "" : newScreenBright;
    }

    public void setNewScreenBright(String newScreenBright) {
        this.newScreenBright = newScreenBright == null ? "" : newScreenBright;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.screenBright);
        dest.writeString(this.oldScreenBright);
        dest.writeString(this.newScreenBright);
    }

    protected ScreenBrightBean(Parcel in) {
        this.screenBright = in.readString();
        this.oldScreenBright = in.readString();
        this.newScreenBright = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ScreenBrightBean> CREATOR = new Creator<ScreenBrightBean>() {
        @Override
        public ScreenBrightBean createFromParcel(Parcel source) {
            return new ScreenBrightBean(source);
        }

        @Override
        public ScreenBrightBean[] newArray(int size) {
            return new ScreenBrightBean[size];
        }
    };
}
