// Stand-in for the usercenter basic library's CoreResponse: the server envelope {success, data, error}.
package com.platform.usercenter.basic.core.mvvm;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class CoreResponse<T> {
    @SerializedName("success")
    public boolean isSuccess;
    public T data;
    public ErrorResp error;

    public static <T> CoreResponse<T> success(@Nullable T data) {
        CoreResponse<T> response = new CoreResponse<>();
        response.isSuccess = true;
        response.data = data;
        return response;
    }

    public static <T> CoreResponse<T> error(int code, String message, @Nullable T data) {
        CoreResponse<T> response = new CoreResponse<>();
        response.isSuccess = false;
        response.data = data;
        response.error = new ErrorResp();
        response.error.code = code;
        response.error.message = message;
        return response;
    }

    public int getCode() {
        return error == null ? 0 : error.code;
    }

    public String getMessage() {
        return error == null ? null : error.message;
    }

    public static class ErrorResp {
        public int code;
        public String message;
    }
}
