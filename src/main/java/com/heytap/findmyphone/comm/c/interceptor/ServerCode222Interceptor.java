/*
 * Treats HTTP status 222 as a signal to refresh a public key and retry. When the response has that
 * code and a body, the body bytes go to AppSecurityUtils.updatePublicKey and the same request is
 * sent once more. The second response is returned whatever its code, so this interceptor retries
 * at most once per call.
 */
package com.heytap.findmyphone.comm.c.interceptor;

import com.heytap.findmyphone.comm.core.CryptoManager;
import com.heytap.findmyphone.comm.util.AppSecurityUtils;
import com.heytap.findmyphone.comm.util.FindMyPhoneLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ServerCode222Interceptor implements Interceptor {
    private static final String TAG = "Interceptor." + ServerCode222Interceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Response originResponse = chain.proceed(originRequest);
        if (222 == originResponse.code()) {
            // Without a body there is no key to store, so the 222 response goes back to the caller
            // as is.
            if (originResponse.body() == null) {
                FindMyPhoneLog.logInfo(TAG, "Server Code 222 but body null return.");
                return originResponse;
            }
            AppSecurityUtils.updatePublicKey(CryptoManager.getContext(), originResponse.body().bytes());
            Request  newRequest = originRequest.newBuilder().build();
            Response response = chain.proceed(newRequest);
            FindMyPhoneLog.logInfo(TAG, "Server Code 222 create newRequest proceed request.");
            return response;
        }
        // Every other response is returned unchanged.
        FindMyPhoneLog.logInfo(TAG, "not intercept");
        return originResponse;
    }
}
