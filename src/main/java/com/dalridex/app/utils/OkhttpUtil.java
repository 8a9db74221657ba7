package com.dalridex.app.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 异步网络请求
 * <p>
 * When the system property {@link #SERVER_PROPERTY} names a base address (such as
 * "http://127.0.0.1:8080"), every request keeps its path and query and goes to that base;
 * unset, the URLs go out as written.
 */
public class OkhttpUtil {

    public static final String SERVER_PROPERTY = "cjjx.server";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * The address a request goes to: the URL as written, or its path and query on the base
     * address that {@link #SERVER_PROPERTY} names.
     */
    public static String toServer(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (base == null || base.isEmpty() || httpUrl == null) {
            return url;
        }
        String query = httpUrl.encodedQuery();
        return base.replaceAll("/+$", "") + httpUrl.encodedPath() + (query == null ? "" : "?" + query);
    }

    public static void get(String url, Callback callback) {
        Request request = new Request.Builder().url(toServer(url)).get().build();
        client.newCall(request).enqueue(callback);
    }

    public static void post(String url, FormBody.Builder builder, Callback callback) {
        Request request = new Request.Builder().url(toServer(url)).post(builder.build()).build();
        client.newCall(request).enqueue(callback);
    }
}
