// Stand-in for the usercenter basic library's ApiResponse: one HTTP outcome, a body or an error.
package com.platform.usercenter.basic.core.mvvm;

import retrofit2.Response;

public final class ApiResponse<T> {
    public final int code;
    public final T body;
    public final String errorMessage;

    private ApiResponse(int code, T body, String errorMessage) {
        this.code = code;
        this.body = body;
        this.errorMessage = errorMessage;
    }

    public static <T> ApiResponse<T> create(Throwable error) {
        return new ApiResponse<>(-1, null, String.valueOf(error.getMessage()));
    }

    public static <T> ApiResponse<T> create(Response<T> response) {
        if (response.isSuccessful()) {
            return new ApiResponse<>(response.code(), response.body(), null);
        }
        return new ApiResponse<>(response.code(), null, response.message());
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
