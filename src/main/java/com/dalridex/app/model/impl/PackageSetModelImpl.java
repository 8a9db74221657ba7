/*
 * Sends one setting change for a package to the server and reports the outcome to a
 * PackageSetListener. The form POST is issued inside Observable.create, and its callback forwards
 * the raw reply through the emitter. The observer on the main thread then checks the reply's code.
 * On success the listener gets back the type, value and pos that the caller supplied; the response
 * body contributes only its code and msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.PackageSetListener;
import com.dalridex.app.model.PackageSetModel;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class PackageSetModelImpl implements PackageSetModel {
    @Override
    public void setPackage(final Map<String, String> params, final PackageSetListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // token, meal_id, type and value are sent as form fields, while pos stays local
                // and is only echoed back on success.
                OkhttpUtil.post("https://api.example/v1/merchant/meal/set", new FormBody.Builder()
                        .add("token", params.get("userToken"))
                        .add("meal_id", params.get("meal_id"))
                        .add("type", params.get("type"))
                        .add("value", params.get("value"))
                , new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The failure is only logged, so a failed request produces no listener
                        // call.
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() consumes the body, and a blank reply emits nothing. An
                        // unsuccessful response is closed, since its body is not read.
                        if (response.isSuccessful()) {
                            String info = response.body().string();
                            if (StringUtils.isNotBlank(info)) {
                                emitter.onNext(info);
                                emitter.onComplete();
                            }
                        } else {
                            response.close();
                            UIUtils.setLogInfo("okhttp", "服务器数据异常");
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // Runs on the main thread because of observeOn, so the toast calls need no thread
            // switch.
            @Override
            public void onNext(String s) {
                if (StringUtils.isNotBlank(s)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(s);
                        // A reply lacking code reads as 0 via getIntValue and counts as success.
                        int code = jsonObject.getIntValue("code");
                        if (code == 0) {//成功时处理
                            listener.onPackageSetSuccess(params.get("type"),params.get("value"),params.get("pos"));
                        } else if (code == 10000) {//token 失效
                            UIUtils.showToast(jsonObject.getString("msg"));
                            listener.onPackageSetTokenError();
                        } else {//异常处理
                            // Any other code only shows msg, and the listener is not notified.
                            UIUtils.showToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Malformed JSON ends here with a printed trace and no callback.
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
