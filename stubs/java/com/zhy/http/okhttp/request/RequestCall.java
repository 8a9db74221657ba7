// Stand-in for okhttputils (com.zhy.http.okhttp.request.RequestCall): an asynchronous okhttp3 GET
// whose callback runs on the main thread. The URL goes through OkhttpUtil.toServer, so the
// cjjx.server setting applies.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.dalridex.app.utils.OkhttpUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 执行请求，主线程回调
 */
public class RequestCall {

    private final String url;
    private final Map<String, String> params;
    private final int id = 0;

    public RequestCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * A null callback is not replaced, so the posted runnable throws when the reply arrives,
     * unlike okhttputils, which falls back to a default callback that does nothing.
     */
    public void execute(final StringCallback callback) {
        HttpUrl.Builder builder = HttpUrl.parse(OkhttpUtil.toServer(url)).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        OkhttpUtil.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("request failed, response's code is : " + response.code());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(call, e, id);
                            }
                        });
                        return;
                    }
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, id);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, id);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
