/*
 * A record of one module that Gson parses and that can be passed in a Parcel. The server may send
 * its name as title or name, and its address as url or redirect. The getters turn missing strings
 * into empty ones. The six fields travel through a parcel in a fixed order, which the Parcel
 * constructor must read back in the same order.
 */
package com.garvidor.ai.Zhilin.mainbase.ui.bean.web;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A page or app that the app opens: its name, address, icon and description. */
public class ModuleBean implements Parcelable {
    /**
     * Gson accepts either key when parsing and writes "title" when serializing.
     */
    @SerializedName(value = "title", alternate = {"name"})
    private String name;
    /**
     * Gson accepts either "url" or "redirect" when parsing and writes "url" when serializing.
     */
    @SerializedName(value = "url", alternate = {"redirect"})
    private String redirect;
    private String icon;
    private String dsc;
    private boolean open;
    private boolean schoolPush;

    public ModuleBean(String name, String redirect) {
        this.name = name;
        this.redirect = redirect;
    }

    public ModuleBean(String name, String redirect, boolean open) {
        this(name, redirect);
        this.open = open;
    }

    /**
     * Reads in exactly the order writeToParcel writes; each boolean travels as one byte, and any
     * non-zero byte means true.
     */
    protected ModuleBean(Parcel in) {
        name = in.readString();
        redirect = in.readString();
        icon = in.readString();
        dsc = in.readString();
        open = in.readByte() != 0;
        schoolPush = in.readByte() != 0;
    }

    public static final Creator<ModuleBean> CREATOR = new Creator<ModuleBean>() {
        @Override
        public ModuleBean createFromParcel(Parcel in) {
            return new ModuleBean(in);
        }

        @Override
        public ModuleBean[] newArray(int size) {
            return new ModuleBean[size];
        }
    };

    public String getName() {
        // A null name is returned as an empty string, so callers need no null check; the field
        // itself still holds null.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRedirect() {
        return redirect == null ? "" : redirect;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDsc() {
        return dsc == null ? "" : dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isSchoolPush() {
        return schoolPush;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to the order or number of fields written here needs the same change in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(redirect);
        dest.writeString(icon);
        dest.writeString(dsc);
        dest.writeByte((byte) (open ? 1 : 0));
        dest.writeByte((byte) (schoolPush ? 1 : 0));
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a missing value shows as null rather than as the empty string
        // the getters give.
        return "ModuleBean{name='" + name + "', redirect='" + redirect + "', icon='" + icon + "', dsc='" + dsc
                + "', open=" + open + ", schoolPush=" + schoolPush + '}';
    }
}
