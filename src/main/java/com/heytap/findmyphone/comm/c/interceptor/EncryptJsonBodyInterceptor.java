/*
 * Encrypts one nested JSON object inside the request body for service methods tagged with
 * EncryptJsonTag. The tag names the field and the key version. The body is read as UTF-8 JSON,
 * that field's object is replaced by the string CryptoManager returns, and the rewritten body is
 * sent. Any case that cannot be handled sends the original request untouched.
 */
package com.heytap.findmyphone.comm.c.interceptor;

import android.text.TextUtils;

import com.heytap.findmyphone.comm.core.CryptoManager;
import com.heytap.findmyphone.comm.net.annotation.EncryptJsonTag;
import com.heytap.findmyphone.comm.util.FindMyPhoneLog;
import com.heytap.findmyphone.comm.util.RequestAnnotationUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptJsonBodyInterceptor implements Interceptor {
    private static final String TAG = "Interceptor." + EncryptJsonBodyInterceptor.class.getSimpleName();
    private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        EncryptJsonTag annoKey = RequestAnnotationUtils.getMethodAnnotation(originRequest, EncryptJsonTag.class);
        // Both a non-empty field name and a non-zero key version are required; if either is
        // missing, this call is sent without changes.
        if (annoKey == null || TextUtils.isEmpty(annoKey.jsonKey()) || annoKey.keyVersion() == 0) {
            return chain.proceed(originRequest);
        }
        final String key = annoKey.jsonKey();

        final RequestBody originRequestBody = originRequest.body();
        final Buffer originBuffer = new Buffer();
        originRequestBody.writeTo(originBuffer);
        final String originJson = originBuffer.readString(StandardCharsets.UTF_8);
        try {
            JSONObject jsonObject = new JSONObject(originJson);
            // Only an object value is encrypted. With jsonKey data, {"data":{"a":1},"x":2} becomes
            // {"data":"<ciphertext>","x":2}. A missing field, a string or an array falls through
            // to the original request.
            if (jsonObject.optJSONObject(key) != null) {
                JSONObject object = jsonObject.optJSONObject(key);
                String encrypt = CryptoManager.getInstance().encrypt(annoKey.keyVersion(), object);
                FindMyPhoneLog.logDebug(TAG, "encrypt json key=" + key);
                jsonObject.put(key, encrypt);
                final RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
                // post() sets the method to POST, so the rebuilt request is always a POST whatever
                // the original method was.
                Request request = originRequest.newBuilder().post(requestBody).build();
                return chain.proceed(request);
            }
        } catch (JSONException e) {
            FindMyPhoneLog.logErrorWithThrowable(TAG, "JSONException", e);
        }
        return chain.proceed(originRequest);
    }
}
