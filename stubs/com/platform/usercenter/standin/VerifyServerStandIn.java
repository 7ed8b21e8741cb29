// Stand-in for the account/verify server: an in-memory HTTP server on 127.0.0.1 answering VerifySysBasicApi's four calls.
package com.platform.usercenter.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the businesses it verifies and the countries it serves. A verify or complete request for a
 * known business gets its H5 page URL, or a ticket when the business has none; a business marked
 * for captcha first gets error CAPTCHA_REQUIRED with the captcha page, until the request carries
 * CAPTCHA_CODE. Unknown businesses get error UNKNOWN_BUSINESS. Every request body is kept, with
 * its path and its headers (names in lower case).
 */
public final class VerifyServerStandIn {
    public static final int CAPTCHA_REQUIRED = 1112007;
    public static final int UNKNOWN_BUSINESS = 10201;
    public static final String CAPTCHA_CODE = "stand-in-captcha-code";

    private final Map<String, Business> mBusinesses = new ConcurrentHashMap<>();
    private final Map<String, List<String[]>> mCountries = new LinkedHashMap<>();
    private final List<String> mSupportedIsoCodes = new ArrayList<>();
    private final List<JSONObject> mRequests = new CopyOnWriteArrayList<>();
    private HttpServer mServer;

    private static final class Business {
        final String pageUrl;
        final String captchaHtml;

        Business(String pageUrl, String captchaHtml) {
            this.pageUrl = pageUrl;
            this.captchaHtml = captchaHtml;
        }
    }

    /** pageUrl null: verified at once with a ticket; captchaHtml non-null: a captcha comes first. */
    public VerifyServerStandIn addBusiness(String businessId, String pageUrl, String captchaHtml) {
        mBusinesses.put(businessId, new Business(pageUrl, captchaHtml));
        return this;
    }

    public VerifyServerStandIn addCountry(String section, String isoCode, String callingCode, String name,
            boolean supported) {
        synchronized (mCountries) {
            mCountries.computeIfAbsent(section, k -> new ArrayList<>()).add(new String[]{isoCode, callingCode, name});
            if (supported) {
                mSupportedIsoCodes.add(isoCode);
            }
        }
        return this;
    }

    public List<JSONObject> requests() {
        return mRequests;
    }

    /** Starts on a free port; the base URL ends with "/". */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/api/verify-system/", this::handle);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            body.put("path", path);
            JSONObject headers = new JSONObject();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(java.util.Locale.ROOT), header.getValue().get(0));
            }
            body.put("headers", headers);
            mRequests.add(body);
            if (path.endsWith("/client/config")) {
                answer = verify(body, "verifyUrl");
            } else if (path.endsWith("/client/complete")) {
                answer = verify(body, "completeUrl");
            } else if (path.endsWith("/country/info")) {
                answer = success(countries());
            } else if (path.endsWith("/country/support-list")) {
                answer = success(new JSONObject().put("isoCodes", new JSONArray(mSupportedIsoCodes)));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject verify(JSONObject request, String pageKey) throws JSONException {
        Business business = mBusinesses.get(request.optString("businessId"));
        if (business == null) {
            return error(UNKNOWN_BUSINESS, "unknown business", null);
        }
        if (business.captchaHtml != null && !CAPTCHA_CODE.equals(request.optString("captchaCode"))) {
            JSONObject captchaPage = new JSONObject().put("dialogSize", 0).put("html", business.captchaHtml);
            return error(CAPTCHA_REQUIRED, "captcha required",
                    new JSONObject().put("captchaHtml", captchaPage.toString()));
        }
        JSONObject data = new JSONObject();
        if (business.pageUrl != null) {
            data.put(pageKey, business.pageUrl);
        } else {
            data.put("ticket", "ticket-" + request.optString("businessId") + "-" + mRequests.size());
        }
        return success(data);
    }

    private JSONObject countries() throws JSONException {
        JSONObject list = new JSONObject();
        synchronized (mCountries) {
            for (Map.Entry<String, List<String[]>> section : mCountries.entrySet()) {
                JSONArray array = new JSONArray();
                for (String[] c : section.getValue()) {
                    array.put(new JSONObject().put("countryCode", c[0]).put("countryCallingCode", c[1])
                            .put("countryName", c[2]));
                }
                list.put(section.getKey(), array);
            }
        }
        return new JSONObject().put("countryList", list);
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        return new JSONObject().put("success", true).put("data", data);
    }

    private static JSONObject error(int code, String message, JSONObject errorData) throws JSONException {
        JSONObject error = new JSONObject().put("code", code).put("message", message);
        if (errorData != null) {
            error.put("errorData", errorData);
        }
        return new JSONObject().put("success", false).put("error", error);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
