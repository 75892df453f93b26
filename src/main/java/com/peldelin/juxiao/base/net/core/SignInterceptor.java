/*
 * Adds a fixed set of client headers and a request signature to every outgoing OkHttp call. The
 * signature is an MD5 hash of SIGN_KEY followed by the request parameters sorted by name: form
 * fields for POST and query parameters for GET. Device id and channel are read once, in the
 * constructor. Token, time fields and the signature are worked out again for each request.
 */
package com.peldelin.juxiao.base.net.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.utils.Utils;

import java.io.IOException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private String deviceId;
    private String channel;

    /**
     * Device id and channel come from App.appContext at construction time; later changes to either
     * are not picked up.
     */
    public SignInterceptor(){
        super();
        this.deviceId = Utils.getDeviceId(App.appContext);
        this.channel = Utils.getChannel(App.appContext);
    }

    @Override
    public synchronized Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        try {


            String sign = computeSign(request);
            // Signed out, or a user without a token, sends an empty token.
            String token = UserManager.getInstance().getToken();

            // A null sign (method other than GET or POST, body not of type FormBody, or no parameters) is
            // still sent, as an empty string.
            if (sign == null) {
                sign = "";
            }


            // Each header() call replaces any header of the same name already on the request.
            // Method and body are carried over, so the signed parameters are exactly what is sent.
            // The signature covers only parameters, not the timestamp or any other header.
            return chain.proceed(newBuilder
                    .header("deviceId", deviceId)
                    .header("language", Constants.language)
                    .header("platform", "android")
                    .header("appVersion", "1.4.5")
                    .header("appName", "com.peldelin.juxiao")
                    .header("timezone", TimeUtils.getTimeZoneId())
                    .header("datetime", TimeUtils.getNowString())
                    .header("appChannel", channel)
                    .header("timestamp", String.valueOf(TimeUtils.getNowMillsShort()))
                    .header("gcmToken", Constants.gcmToken)
                    .header("token", token == null ? "" : token)
                    .header("sign", sign)
                    .method(request.method(), request.body())
                    .build());

        } catch (IOException e) {
            // A failed signed call fails the call; it is not sent again unsigned.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception other than an I/O error of the signed call; the request
        // is then sent without the added fields.
        return chain.proceed(request);
    }

    /**
     * Methods are matched by their exact upper-case name; PUT, DELETE and the rest give null.
     */
    private String computeSign(Request request) {

        if (TextUtils.equals(request.method(), METHOD_POST)) {
            return signPostBody(request);
        } else if (TextUtils.equals(request.method(), METHOD_GET)) {
            return signGetParams(request);
        }
        return null;
    }


    private String signPostBody(Request request) {
        // Only a FormBody can be read field by field here; JSON, multipart or a missing body all
        // give null.
        if (!(request.body() instanceof FormBody)){
            return null;
        }
        FormBody formBody = (FormBody) request.body();
        if (formBody == null || formBody.size() == 0) {
            return null;
        }

        Map<String, String> params = newSortedMap();
        for (int i = 0; i < formBody.size(); i++) {

            // Names and values are signed in their form-encoded wire form; a repeated name keeps
            // only its last value, because put overwrites.
            params.put(formBody.encodedName(i), formBody.encodedValue(i));
        }
        return buildSign(params);
    }

    /**
     * Example: params {b=2, a=1} build SIGN_KEY + "&a=1&b=2", which is then hashed by Utils.md5;
     * an empty or null map gives null instead.
     */
    private String buildSign(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        Set<String> keys = params.keySet();
        // 拼接字符串
        StringBuilder sb = new StringBuilder();
        sb.append(SIGN_KEY);
        sb.append("&");
        for (String key : keys) {
            sb.append(key);
            sb.append("=");
            sb.append(params.get(key));
            sb.append("&");
        }

        // Drops the "&" left after the last pair; the map is non-empty here, so at least one pair
        // was appended.
        sb.delete(sb.length() - 1, sb.length());
        return Utils.md5(sb.toString());
    }

    /**
     * 参数排序
     */
    private Map<String, String> newSortedMap() {
        // Keys are ordered by String.compareTo, which compares UTF-16 code units: "B" sorts before
        // "a", and "a10" before "a2".
        return new TreeMap<>(
                new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareKeys((String) o1, (String) o2);
                    }

                    public int compareKeys(String key1, String key2) {
                        return key1.compareTo(key2);
                    }
                }
        );
    }

    private String signGetParams(Request request) {
        // Each name is listed once and queryParameter returns its first decoded value, so ?a=1&a=2
        // signs only a=1; unlike POST, GET values are signed decoded.
        Set<String> params = request.url().queryParameterNames();
        Map<String, String> sortedParams = newSortedMap();
        for (String param : params) {
            sortedParams.put(param, request.url().queryParameter(param));
        }
        return buildSign(sortedParams);
    }

}
