/*
 * Status-only response like EmptyBean but with an int code. When writing JSON it uses the short
 * keys "e" and "m", and it also accepts the longer names on read.
 */
package com.garvidor.ai.Zhilin.mainbase.http.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmptyHistoryBean implements Serializable {

    @SerializedName(value = "e", alternate = {"flag", "code"})
    private int code;

    @SerializedName(value = "m", alternate = {"message", "msg"})
    private String errorMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg == null ? "" : errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg == null ? "" : errorMsg;
    }
}
