/*
 * Holds a version record read through getters only; strings start empty instead of null, the code
 * at zero and the forced flag false.
 */
package com.garvidor.ai.Zhilin.bean;

/** The newest Android version the server offers. */
public class AndroidInfoBean {
    private int versionCode;
    private String versionName = "";
    private boolean isForced;
    private String content = "";
    private String download = "";

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForced() {
        return isForced;
    }

    public String getContent() {
        return content;
    }

    public String getDownload() {
        return download;
    }
}
