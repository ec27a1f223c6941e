/*
 * Configures which parts of a top bar are shown: the back, close and title items, a root-view
 * control, and an optional search bar with its text. A new instance starts with back, close,
 * rootView and title on, and search off with no text. Parceling writes five byte flags and then
 * the string, and both readers restore them in that order. The defaults therefore apply only to
 * instances made with the no-arg constructor.
 */
package com.garvidor.ai.Zhilin.mainbase.web.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvidor.ai.Zhilin.mainbase.http.gson.GsonUtil;

public class TopBarBean implements Parcelable {
    /**
     * 是否显示返回按钮
     */
    private boolean back = true;
    /**
     * 是否显示关闭按钮
     */
    private boolean close = true;
    /**
     * 是否开启视图启动按钮
     */
    private boolean rootView = true;
    /**
     * 是否显示标题
     */
    private boolean title = true;
    /**
     * 是否显示搜索栏
     */
    private boolean search = false;
    /**
     * 搜索栏上的字符串
     */
    private String setSearchString = null;

    public TopBarBean() {

    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public boolean isRootView() {
        return rootView;
    }

    public void setRootView(boolean rootView) {
        this.rootView = rootView;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    /**
     * Unlike the string getters in ScreenBrightBean, this returns null when no text was set.
     */
    public String getSetSearchString() {
        return setSearchString;
    }

    public void setSetSearchString(String setSearchString) {
        this.setSearchString = setSearchString;
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.back ? (byte) 1 : (byte) 0);
        dest.writeByte(this.close ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rootView ? (byte) 1 : (byte) 0);
        dest.writeByte(this.title ? (byte) 1 : (byte) 0);
        dest.writeByte(this.search ? (byte) 1 : (byte) 0);
        // Parcel.writeString accepts null, and readString then returns null, so an unset search
        // string survives the round trip.
        dest.writeString(this.setSearchString);
    }

    /**
     * Overwrites every field of this instance, including the true defaults, reading from the
     * Parcel in the order writeToParcel used.
     */
    public void readFromParcel(Parcel source) {
        this.back = source.readByte() != 0;
        this.close = source.readByte() != 0;
        this.rootView = source.readByte() != 0;
        this.title = source.readByte() != 0;
        this.search = source.readByte() != 0;
        this.setSearchString = source.readString();
    }

    protected TopBarBean(Parcel in) {
        this.back = in.readByte() != 0;
        this.close = in.readByte() != 0;
        this.rootView = in.readByte() != 0;
        this.title = in.readByte() != 0;
        this.search = in.readByte() != 0;
        this.setSearchString = in.readString();
    }

    /**
     * Rebuilds each instance through the protected Parcel constructor, which sets all six fields.
     */
    public static final Creator<TopBarBean> CREATOR = new Creator<TopBarBean>() {
        @Override
        public TopBarBean createFromParcel(Parcel source) {
            return new TopBarBean(source);
        }

        @Override
        public TopBarBean[] newArray(int size) {
            return new TopBarBean[size];
        }
    };
}
