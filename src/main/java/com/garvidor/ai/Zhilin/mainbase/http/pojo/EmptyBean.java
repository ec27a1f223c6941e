/*
 * Gson-mapped status-only response with no payload. Unlike BaseBean, its code is a string, and
 * both getters return an empty string in place of null.
 */
package com.garvidor.ai.Zhilin.mainbase.http.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmptyBean implements Serializable {

    @SerializedName(value = "code", alternate = {"flag", "e"})
    private String code;

    @SerializedName(value = "msg", alternate = {"message", "m"})
    private String errorMsg;

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        // The setter also stores an empty string for null, so the field never reads back null.
        this.code = code == null ? "" : code;
    }

    public String getErrorMsg() {
        return errorMsg == null ? "" : errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg == null ? "" : errorMsg;
    }
}
