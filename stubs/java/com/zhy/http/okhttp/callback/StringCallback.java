// Stand-in for okhttputils (com.zhy.http.okhttp.callback.StringCallback): the reply body as text,
// delivered on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * 字符串回调
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
