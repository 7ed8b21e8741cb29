/*
 * Adds device, app and crypto headers to every outgoing request before passing it on. Entries from
 * CryptoManager's common header map go first. Then come the fixed device fields, an envelope
 * header taken from the method's DigitalEnvelopeTag version, the app version code and the screen
 * resolution. Every header goes through addHeaderIfNotEmpty, so a null or empty value leaves its
 * header out instead of sending a blank one.
 */
package com.heytap.findmyphone.comm.c.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.findmyphone.comm.core.CryptoManager;
import com.heytap.findmyphone.comm.net.annotation.DigitalEnvelopeTag;
import com.heytap.findmyphone.comm.util.AppUtils;
import com.heytap.findmyphone.comm.util.OplusCompat;
import com.heytap.findmyphone.comm.util.RequestAnnotationUtils;
import com.heytap.findmyphone.comm.util.ScreenUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceHeaderInterceptor implements Interceptor {
    private Context context;

    public DeviceHeaderInterceptor(Context context) {
        // Stores the application context rather than the caller's context, so no activity or
        // service instance is retained by this object.
        this.context = context.getApplicationContext();
    }

    /**
     * Intercept request and add custom headers.
     *
     * @param chain Chain
     * @return Response
     * @throws IOException exception
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder request = originRequest.newBuilder();

        final DigitalEnvelopeTag useDigitalEnvelope = RequestAnnotationUtils.getMethodAnnotation(originRequest, DigitalEnvelopeTag.class);
        String dsyEventPath = null;
        if (useDigitalEnvelope != null) {
            dsyEventPath = useDigitalEnvelope.version();
        }

        Map<String, String> commonHeaders = CryptoManager.getInstance().getCommonHeaders();
        if (commonHeaders != null && !commonHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : commonHeaders.entrySet()) {
                addHeaderIfNotEmpty(request, entry.getKey(), entry.getValue());
            }
        }
        addHeaderIfNotEmpty(request, "dv", Build.MODEL);
        addHeaderIfNotEmpty(request, "ov", Build.VERSION.RELEASE);
        addHeaderIfNotEmpty(request, "cosv", OplusCompat.getOsVersion());
        addHeaderIfNotEmpty(request, "brand", CryptoManager.getDeviceInfo().getBrand());
        // Set only when the service method carries DigitalEnvelopeTag with a non-empty version.
        addHeaderIfNotEmpty(request, "OCLOUD-DIGITAL-ENVELOPE", dsyEventPath);
        addHeaderIfNotEmpty(request, "cvn", AppUtils.getAppVersionCodeString(context));
        addHeaderIfNotEmpty(request, "pi", ScreenUtils.getScreenResolution(context));
        return chain.proceed(request.build());
    }

    /**
     * addHeader appends rather than replaces. A name that is already present, such as a common
     * header also named dv, is therefore sent twice. A null builder, or a null or empty key or
     * value, is ignored.
     */
    private void addHeaderIfNotEmpty(Request.Builder request, String key, String value) {
        if (request != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            request.addHeader(key, value);
        }
    }
}
