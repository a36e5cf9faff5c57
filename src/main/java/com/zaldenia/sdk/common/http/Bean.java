package com.zaldenia.sdk.common.http;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的统一结构: the result code, its message and the typed data of the reply.
 */
public class Bean<T> {

    /**
     * Stays 0 when the reply carries no code.
     */
    private int code;

    /**
     * Either "message" or "msg" from the server fills this field.
     */
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;

    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
