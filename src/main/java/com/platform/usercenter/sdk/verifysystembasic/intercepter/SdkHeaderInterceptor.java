/*
 * Adds region and brand headers from OpenSdkClient to each outgoing OkHttp request and gathers a
 * text summary of the exchange. intercept rewrites the request only while the client reports open,
 * then proceeds down the chain, times the call, and appends status, URL, request headers and a
 * body description to a StringBuilder. The helpers isPlaintext and bodyEncoded decide how the body
 * is described, and createExtMobile formats the Ext-Mobile value. The response is always returned
 * unchanged.
 */
package com.platform.usercenter.sdk.verifysystembasic.intercepter;

import okio.Buffer;
import okio.BufferedSource;

import com.platform.usercenter.sdk.verifysystembasic.open.OpenSdkClient;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

/**
 * SDK需要的Header
 *
 */
public class SdkHeaderInterceptor implements Interceptor {

    private final static String TAG = "SdkHeaderInterceptor";

    /**
     * 业务线
     **/
    private final static String X_BUSINESS_SYSTEM = "X-BusinessSystem";

    /**
     * 国家
     **/
    private final static String COUNTRY = "country";

    /**
     * 国家
     **/
    private final static String X_CLIENT_COUNTRY = "X-Client-Country";

    /**
     * Holds the createExtMobile value, for example "///1/IN" when isExp is false and the region is
     * IN.
     */
    private final static String EXT_MOBILE = "Ext-Mobile";
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            // Headers are rewritten before chain.proceed so the request that is sent carries them.
            // set replaces any existing value of the same name, and country and X-Client-Country
            // both receive the same region.
            if (OpenSdkClient.get().isOpen()) {
                String region = OpenSdkClient.get().getCurRegion();
                Headers headers = request.headers().newBuilder()
                        .set(X_CLIENT_COUNTRY, region)
                        .set(EXT_MOBILE, createExtMobile(region, OpenSdkClient.get().isExp()))
                        .set(X_BUSINESS_SYSTEM, OpenSdkClient.get().getCurBrand())
                        .set(COUNTRY, region)
                        .build();
                request = request.newBuilder().headers(headers).build();
            }
        } catch (Exception e) {
            // A failure while reading client state or building headers is only logged, and the
            // call continues with the original request.
            UCLogUtil.e(e);
        }
        StringBuilder builder = new StringBuilder();

        // The timer spans only chain.proceed, so tookMs covers the downstream chain and the
        // network exchange.
        long startNs = System.nanoTime();
        Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        if (contentLength != -1) {
            String bodySize = contentLength + "-byte";
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        builder.append("<-- ")
                .append(response.code())
                .append(' ')
                .append(response.message())
                .append(' ')
                .append(response.request().url())
                .append(" (")
                .append(tookMs)
                .append("ms")
                .append("")
                .append(')');

        builder.append("<--request head ");
        Headers requestHeaders = request.headers();
        for (int i = 0, count = requestHeaders.size(); i < count; i++) {
            builder.append(requestHeaders.name(i)).append(": ").append(requestHeaders.value(i));
        }
        builder.append(" request head -->");
        // Bodies that OkHttp judges absent, such as for a HEAD request, and encoded bodies such as
        // gzip are described without being read.
        if (!HttpHeaders.hasBody(response)) {
            builder.append("<-- END HTTP");
        } else if (bodyEncoded(response.headers())) {
            builder.append("<-- END HTTP (encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // request loads the body into the source's own buffer without consuming it, so
            // buffer.size() gives the full length while the caller can still read the body.
            Buffer buffer = source.buffer();
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    builder.append("").append("Couldn't decode the response body; charset is likely malformed.")
                            .append("<-- END HTTP");
                    return response;
                }
            }

            // This early return and the one for a bad charset both skip the trailing request
            // description.
            if (!isPlaintext(buffer)) {
                builder.append("").append("<-- END HTTP (binary ")
                        .append(buffer.size())
                        .append("-byte body omitted)");
                return response;
            }

            builder.append("<-- END HTTP (").append(buffer.size()).append("-byte body)");
        }
        builder.append("toString ").append(request.toString());
        return response;
    }

    /**
     * Samples at most the first 64 bytes, copied so the original buffer keeps its read position,
     * and checks up to 16 code points. A control character other than whitespace, or a UTF-8
     * sequence cut off within the sample, marks the body as binary, and an empty buffer counts as
     * plaintext. For example, JSON ending in a newline passes, while a leading 0x00 byte fails.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Returns true if the body is encoded.
     */
    private boolean bodyEncoded(Headers headers) {
        // A missing Content-Encoding, or "identity" in any letter case, means the bytes are plain;
        // "gzip" returns true.
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * ext-mobile 参数
     */
    private String createExtMobile(String country, boolean isExp) {
        // The value starts with three slashes, then 0 when isExp is true or 1 otherwise, then the
        // country: region "IN" with isExp true gives "///0/IN".
        return "///" + (isExp ? "0" : "1") + "/" + country;
    }
}
