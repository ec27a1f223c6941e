/*
 * Gson-mapped response envelope holding an int status code, a message and a payload of
 * caller-chosen type B. Each field accepts several JSON key spellings, so different server formats
 * bind to the same three fields.
 */
package com.garvidor.ai.Zhilin.mainbase.http.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseBean<B> implements Serializable {

    @SerializedName(value = "flag", alternate = {"code", "e", "returnCode"})
    private int code;

    @SerializedName(value = "message", alternate = {"msg", "m"})
    private String errorMsg;

    @SerializedName(value = "result", alternate = {"page", "list", "order", "data", "d", "obj"})
    private B whichData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        // A missing message reads as an empty string, so callers can use it without a null check.
        return errorMsg == null ? "" : errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg == null ? "" : errorMsg;
    }

    public B getData() {
        return whichData;
    }

}
