/*
 * Encrypts request bodies for service methods tagged with DigitalEnvelopeTag. The method's
 * Retrofit GET or POST annotation picks the path. GET requests are rebuilt as GET. A POST with a
 * body has it replaced by an encrypted key followed by the encrypted payload. Everything else,
 * including untagged methods, goes out unchanged, and an encryption failure fails the call with an
 * IOException.
 */
package com.heytap.findmyphone.comm.c.interceptor;

import com.heytap.findmyphone.comm.core.CryptoManager;
import com.heytap.findmyphone.comm.net.annotation.DigitalEnvelopeTag;
import com.heytap.findmyphone.comm.util.AppSecurityUtils;
import com.heytap.findmyphone.comm.util.FindMyPhoneLog;
import com.heytap.findmyphone.comm.util.RequestAnnotationUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;

import retrofit2.http.GET;
import retrofit2.http.POST;

public class EncryptV1BodyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        final DigitalEnvelopeTag digitalEnvelopeTag = RequestAnnotationUtils.getMethodAnnotation(originRequest, DigitalEnvelopeTag.class);
        if (digitalEnvelopeTag == null) {
            return chain.proceed(originRequest);
        }
        // GET is looked up first and POST only if GET is absent. With neither, requestAnnotation
        // is null, both instanceof checks fail and the final branch sends the request unchanged.
        Annotation requestAnnotation = RequestAnnotationUtils.getMethodAnnotation(originRequest, GET.class) != null
                ? RequestAnnotationUtils.getMethodAnnotation(originRequest, GET.class)
                : RequestAnnotationUtils.getMethodAnnotation(originRequest, POST.class);
        if (requestAnnotation instanceof GET) {
            Request newRequest = originRequest.newBuilder().get().build();
            return chain.proceed(newRequest);
        } else if (requestAnnotation instanceof POST) {
            // A POST without a body has nothing to encrypt and is forwarded as is.
            if (originRequest.body() == null) {
                return chain.proceed(originRequest);
            }
            Request newRequest = originRequest.newBuilder().post(buildEncryptedBody(originRequest.body())).build();
            return chain.proceed(newRequest);
        } else {
            // nothing to do
            return chain.proceed(originRequest);
        }
    }

    /**
     * Builds a body made of the encrypted AES key followed by the encrypted payload. Any exception
     * is logged and fails the call as an IOException.
     */
    private RequestBody buildEncryptedBody(RequestBody requestBody) throws IOException {
        try {
            final Buffer originBuffer = new Buffer();
            requestBody.writeTo(originBuffer);
            final String originBody = originBuffer.readString(StandardCharsets.UTF_8);
            originBuffer.close();

            // Both byte arrays are produced here, once, so every later writeTo call, for example
            // on a retry, sends the same key and ciphertext.
            final byte[] key = AppSecurityUtils.encryptAesKey(CryptoManager.getContext());
            final byte[] encrypted = AppSecurityUtils.encryptBody(originBody);
            // contentLength is not overridden, so it keeps OkHttp's default of -1 and the body is
            // sent without a known length. The content is the key bytes followed directly by the
            // encrypted bytes, with no separator.
            RequestBody encryptedBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/json;charset=UTF-8");
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    sink.write(key);
                    sink.write(encrypted);
                }
            };
            FindMyPhoneLog.logDebug(EncryptV1BodyInterceptor.class.getSimpleName(), "original body length=" + originBody.length());
            return encryptedBody;
        } catch (Exception e) {
            FindMyPhoneLog.logErrorWithThrowable(EncryptV1BodyInterceptor.class.getSimpleName(), "generateEncryptV1Body ", e);
            throw new IOException("generateEncryptV1Body", e);
        }
    }
}
