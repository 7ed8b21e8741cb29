/*
 * Decrypts successful response bodies for service methods tagged with a DecryptKeyTag whose value
 * is not 0. The request is sent first, and then the annotation on the originating method decides
 * whether the response is changed. Untagged calls, a tag value of 0 and any status other than 200
 * pass through as received.
 */
package com.heytap.findmyphone.comm.c.interceptor;

import com.heytap.findmyphone.comm.core.CryptoManager;
import com.heytap.findmyphone.comm.net.annotation.DecryptKeyTag;
import com.heytap.findmyphone.comm.util.FindMyPhoneLog;
import com.heytap.findmyphone.comm.util.RequestAnnotationUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DecryptResponseInterceptor implements Interceptor {
    private static final String TAG = "Interceptor-" + DecryptResponseInterceptor.class.getSimpleName();
    private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Response response = chain.proceed(originRequest);
        DecryptKeyTag decryptKeyTag = RequestAnnotationUtils.getMethodAnnotation(originRequest, DecryptKeyTag.class);
        // 判断是否使用拦截器
        if (decryptKeyTag == null || decryptKeyTag.value() == 0 || HttpURLConnection.HTTP_OK != response.code()) {
            return response;
        }
        // string() consumes and closes the body, so the response must be rebuilt with a fresh body
        // below. Returning the original response after this point would leave its body unreadable.
        final String originBody = response.body().string();
        String decryptData = CryptoManager.getInstance().decrypt(decryptKeyTag.value(), originBody);
        FindMyPhoneLog.logError(TAG, "decrypt response, originalBody length=" + originBody.length());
        final ResponseBody responseBody = ResponseBody.create(mediaType, decryptData);
        return response.newBuilder().body(responseBody).build();
    }
}
