// Stand-in for okhttputils (com.zhy.http.okhttp.builder.GetBuilder): url, query parameters, build.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET 请求构建：参数放在查询串里
 */
public class GetBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, params);
    }
}
