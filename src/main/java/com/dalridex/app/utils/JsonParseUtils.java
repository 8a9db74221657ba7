/*
 * Parses a server reply of the form {code, msg, data} once and gives typed access to each of the
 * three fields.
 */
package com.dalridex.app.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 解析服务器返回的 {code, msg, data}
 */
public class JsonParseUtils {

    private final JSONObject jsonObject;

    private JsonParseUtils(String json) {
        // The JSON is parsed here, so malformed text already fails in getInstance.
        jsonObject = JSON.parseObject(json);
    }

    /**
     * Each call builds a new object, so no parse result is shared between callers.
     */
    public static JsonParseUtils getInstance(String json) {
        return new JsonParseUtils(json);
    }

    //没有 code 时为 0
    public int parseCode() {
        return jsonObject.getIntValue("code");
    }

    public String parseMsg() {
        return jsonObject.getString("msg");
    }

    //data 的 JSON 文本
    public String parseData() {
        return jsonObject.getString("data");
    }
}
