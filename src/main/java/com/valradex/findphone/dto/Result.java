package com.valradex.findphone.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer: a ResultCode value as text and the payload, which may be null.
 */
public class Result<T> {

    @SerializedName("code")
    private String code;

    @SerializedName("data")
    private T data;

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
