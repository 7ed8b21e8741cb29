// Stand-in for the usercenter basic library's CoreResponseAndError: an envelope whose error carries typed data.
package com.platform.usercenter.basic.core.mvvm;

import com.google.gson.annotations.SerializedName;

public class CoreResponseAndError<T, E> {
    @SerializedName("success")
    public boolean isSuccess;
    public T data;
    public ErrorResp<E> error;

    public static class ErrorResp<E> {
        public int code;
        public String message;
        public E errorData;
    }
}
