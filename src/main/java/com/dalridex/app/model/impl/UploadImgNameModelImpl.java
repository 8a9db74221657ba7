/*
 * Gets from the server a batch of names (keys) for image uploads, plus the host they go to, and
 * hands them to an UploadImgNameListener. getUploadImgName builds a GET query from the params map
 * and sends it through OkhttpUtil. A non-blank 2xx body is pushed into an RxJava Observable, and
 * that JSON is parsed on the Android main thread. Code 0 calls the success callback, code 10000
 * shows the server message and calls the token-error callback, and any other code only shows the
 * message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UploadImgNameListener;
import com.dalridex.app.model.UploadImgNameModel;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取上传图片名称(key) model实现类
 */
public class UploadImgNameModelImpl implements UploadImgNameModel {

    /**
     * Reads "userToken", "type" ("1" dish image) and "num" from params. Success passes
     * data.names and data.host.
     */
    @Override
    public void getUploadImgName(final Map<String, String> params, final UploadImgNameListener listener) {
        // The Observable carries one body string from the asynchronous OkHttp callback to the
        // main-thread observer: at most one item, then completion.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                //在子线程执行
                String url = "https://api.merchant.example/v1/merchant/baidu/upload/name?token="
                        + params.get("userToken") + "&type=" + params.get("type") + "&num=" + params.get("num");
                // OkhttpUtil.get enqueues the call and returns at once, so the io-scheduler work
                // ends here and the Callback runs later on an OkHttp thread. A key missing from
                // params is joined into the query as the text null.
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request emits nothing, so the listener gets no callback.
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // isSuccessful means a 2xx status; any other status only logs a
                        // server-error line.
                        if (response.isSuccessful()) {
                            // string() reads the whole body and closes it, so this branch needs no
                            // separate close.
                            String str = response.body().string(); //默认的utf8编码解析
                            // A blank body is dropped without completing the stream.
                            if (StringUtils.isNotBlank(str)) {  //通知observer
                                // onNext must come before onComplete, because the emitter drops
                                // any item sent after completion.
                                emitter.onNext(str);
                                emitter.onComplete();
                            }
                        } else {
                            // The unread body is closed here so its connection is released.
                            response.close();
                            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()) //执行在IO线程
                .observeOn(AndroidSchedulers.mainThread(), false, 100) //UI,Android特有
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (StringUtils.isNotBlank(s)) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(s);
                                // A missing "code" reads as 0 and counts as success.
                                int code = jsonObject.getIntValue("code");
                                if (code == 0) {
                                    // If data or names is absent, the lookup on null throws into
                                    // the catch below and no callback runs. Example:
                                    // {"code":0,"data":{"names":["a","b"],"host":"h"}} gives names
                                    // [a, b] and host h.
                                    JSONObject dataJson = jsonObject.getJSONObject("data");
                                    JSONArray nameArray = dataJson.getJSONArray("names");
                                    List<String> names = new ArrayList<>();
                                    for (int i = 0; i < nameArray.size(); i++) {
                                        names.add(nameArray.getString(i));
                                    }
                                    listener.onUploadImgNameSuccess(names, dataJson.getString("host"));
                                } else if (code == 10000) {
                                    // The server's msg is toasted first, then the listener gets
                                    // the token-error callback.
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    listener.onUploadImgNameTokenError();
                                } else {
                                    // Any other nonzero code only shows the message; the listener
                                    // is not called.
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                            } catch (Exception e) {
                                // Parse errors are printed and the listener is not told.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
