/*
 * When the client's enableSpeedLimit() is on, it wraps the request body in ThrottledRequestBody
 * and the response body in ThrottledResponseBody. Both wrappers share the same SpeedState.default
 * detector and manager. When the limit is off, the request is passed on untouched.
 */
package com.heytap.okhttp.extension

import com.heytap.okhttp.extension.speed.SpeedState
import com.heytap.okhttp.extension.speed.ThrottledRequestBody
import com.heytap.okhttp.extension.speed.ThrottledResponseBody
import com.heytap.okhttp.extension.util.enableSpeedLimit
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * 限速拦截器，用于控制下载和上传速度
 */
class SpeedLimitInterceptor(private val client: OkHttpClient) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // 如果未启用限速，直接提交
        if (!client.enableSpeedLimit()) {
            return chain.proceed(chain.request())
        }
        var request = chain.request()
        
        // 处理上传请求
        request.body()?.let { requestBody ->
            val builder = request.newBuilder()
            val method = request.method()
            // Uploads and downloads share the same SpeedState.default detector and manager for
            // every call through this interceptor.
            val uploadThrottler = SpeedState.default.speedDetector
            val uploadSpeedLimiter = SpeedState.default.speedManager
            
            // Reusing the original method with the wrapped body keeps the method and headers,
            // changing only how the body is written.
            request = builder
                .method(method, ThrottledRequestBody(requestBody, uploadThrottler, uploadSpeedLimiter))
                .build()
        }
        
        // 获取响应
        val response = chain.proceed(request)
        
        // 处理下载响应
        response.body()?.let { responseBody ->
            return response.newBuilder()
                .body(ThrottledResponseBody(
                    responseBody, 
                    SpeedState.default.speedDetector,
                    SpeedState.default.speedManager
                ))
                .build()
        }
        
        // Reached only when the response has no body, which is then returned unwrapped.
        return response
    }
}
