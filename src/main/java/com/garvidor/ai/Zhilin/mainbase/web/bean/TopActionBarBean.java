/*
 * Describes a top action bar over a web view. It records whether to apply a background color,
 * given as separate alpha, red, green and blue ints, whether the bar floats over the web content,
 * and whether it uses a tween animation. It travels through Parcels as one byte flag, four ints
 * and two byte flags, in that fixed order. It is rebuilt either as a new instance through CREATOR
 * or into an existing one through readFromParcel.
 */
package com.garvidor.ai.Zhilin.mainbase.web.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvidor.ai.Zhilin.mainbase.http.gson.GsonUtil;

public class TopActionBarBean implements Parcelable {

    /**
     * 是否设置背景颜色
     */
    private boolean isSetBackgroundColor;
    /**
     * 背景颜色alpha
     */
    private int alpha;
    /**
     * 背景颜色red
     */
    private int red;
    /**
     * 背景颜色green
     */
    private int green;
    /**
     * 背景颜色blue
     */
    private int blue;
    /**
     * 是否悬浮在web视图上
     */
    private boolean isSuspension = false;
    /**
     * 是否使用补间动画
     */
    private boolean isTweenedAnimation = false;

    public TopActionBarBean() {

    }

    public boolean isSetBackgroundColor() {
        return isSetBackgroundColor;
    }

    public void setSetBackgroundColor(boolean setBackgroundColor) {
        isSetBackgroundColor = setBackgroundColor;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * No range check is done here or in the red, green and blue setters, so any int, including
     * values outside 0 to 255, is stored and parceled as given.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public boolean isSuspension() {
        return isSuspension;
    }

    public void setSuspension(boolean suspension) {
        isSuspension = suspension;
    }

    public boolean isTweenedAnimation() {
        return isTweenedAnimation;
    }

    public void setTweenedAnimation(boolean tweenedAnimation) {
        isTweenedAnimation = tweenedAnimation;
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
        // Each boolean goes out as a single byte, 1 for true and 0 for false. Both readers treat
        // any nonzero byte as true.
        dest.writeByte(this.isSetBackgroundColor ? (byte) 1 : (byte) 0);
        dest.writeInt(this.alpha);
        dest.writeInt(this.red);
        dest.writeInt(this.green);
        dest.writeInt(this.blue);
        dest.writeByte(this.isSuspension ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTweenedAnimation ? (byte) 1 : (byte) 0);
    }

    /**
     * Fills this existing instance in place, using the same field order as writeToParcel. The
     * Parcel position must sit at the start of this object's data, or every field after the first
     * misaligns.
     */
    public void readFromParcel(Parcel source) {
        this.isSetBackgroundColor = source.readByte() != 0;
        this.alpha = source.readInt();
        this.red = source.readInt();
        this.green = source.readInt();
        this.blue = source.readInt();
        this.isSuspension = source.readByte() != 0;
        this.isTweenedAnimation = source.readByte() != 0;
    }

    /**
     * Repeats the reads in readFromParcel so that CREATOR can build a new instance. A field added
     * to the writer must be added to both readers.
     */
    protected TopActionBarBean(Parcel in) {
        this.isSetBackgroundColor = in.readByte() != 0;
        this.alpha = in.readInt();
        this.red = in.readInt();
        this.green = in.readInt();
        this.blue = in.readInt();
        this.isSuspension = in.readByte() != 0;
        this.isTweenedAnimation = in.readByte() != 0;
    }

    public static final Creator<TopActionBarBean> CREATOR = new Creator<TopActionBarBean>() {
        @Override
        public TopActionBarBean createFromParcel(Parcel source) {
            return new TopActionBarBean(source);
        }

        @Override
        public TopActionBarBean[] newArray(int size) {
            return new TopActionBarBean[size];
        }
    };
}
