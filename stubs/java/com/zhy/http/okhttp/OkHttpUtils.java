// Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils): only get() is called; requests are
// handed on to okhttp3 through the app's OkhttpUtil client.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

/**
 * okhttp 封装入口
 */
public class OkHttpUtils {

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
