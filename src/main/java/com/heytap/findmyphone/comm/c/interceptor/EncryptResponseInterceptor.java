/*
 * Decrypts successful response bodies for service methods tagged with DigitalEnvelopeTag, the same
 * tag that selects request encryption in EncryptV1BodyInterceptor. The request is sent first.
 * Untagged calls and any status other than 200 are returned as received. A 200 body is read as raw
 * bytes, decrypted by AppSecurityUtils and wrapped as a UTF-8 JSON body.
 */
package com.heytap.findmyphone.comm.c.interceptor;

import com.heytap.findmyphone.comm.net.annotation.DigitalEnvelopeTag;
import com.heytap.findmyphone.comm.util.AppSecurityUtils;
import com.heytap.findmyphone.comm.util.FindMyPhoneLog;
import com.heytap.findmyphone.comm.util.RequestAnnotationUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class EncryptResponseInterceptor implements Interceptor {
    private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Response response = chain.proceed(originRequest);
        final DigitalEnvelopeTag digitalEnvelopeTag = RequestAnnotationUtils.getMethodAnnotation(originRequest, DigitalEnvelopeTag.class);
        if (digitalEnvelopeTag == null) {
            return response;
        }
        if (HttpURLConnection.HTTP_OK == response.code()) {
            // bytes() consumes the original body, so the rebuilt response must carry the new one.
            final String cipherText = AppSecurityUtils.decryptBody(response.body().bytes());
            FindMyPhoneLog.logDebug(EncryptResponseInterceptor.class.getSimpleName(), "decrypt response body");
            final ResponseBody responseBody = ResponseBody.create(mediaType, cipherText);
            return response.newBuilder().body(responseBody).build();
        } else {
            return response;
        }
    }
}
