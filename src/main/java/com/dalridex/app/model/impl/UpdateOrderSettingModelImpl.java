/*
 * Sends a change to the merchant store settings as a form POST and reports the outcome to an
 * UpdateOrderSettingListener. The form is built and sent on the io scheduler, and the OkHttp
 * callback forwards a non-blank body to the emitter. The main-thread observer reads only the code
 * field: 0 means success, 10000 shows the message and reports a token error, and other codes only
 * show the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UpdateOrderSettingListener;
import com.dalridex.app.model.UpdateOrderSettingModel;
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

/**
 * 订单设置model实现类
 */

public class UpdateOrderSettingModelImpl implements UpdateOrderSettingModel {

    @Override
    public void updateOrderSetting(final Map<String, String> params, final UpdateOrderSettingListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String updateOrderSettingUrl = "https://api.merchant-service.example/v2/merchant/store/setting/modify";
                FormBody.Builder builder = new FormBody.Builder();
                // token and serialSwitch are sent in every request.
                builder.add("token", params.get("userToken"))
                        .add("serialSwitch", params.get("serialSwitch"));
                // Only the exact string "false" adds the six further settings; any other value,
                // such as "true", sends just token and serialSwitch.
                if (params.get("isTabSwitch").equals("false")) {
                    builder.add("balconySwitch", params.get("balconySwitch"))
                            .add("timeSwitch", params.get("timeSwitch"))
                            .add("timeRange", params.get("timeRange"))
                            .add("peopleSwitch", params.get("peopleSwitch"))
                            .add("peopleMax", params.get("peopleMax"))
                            .add("peopleMin", params.get("peopleMin"));
                }
                // The builder is passed only after all conditional fields are added, so the posted
                // form reflects the branch taken above.
                OkhttpUtil.post(updateOrderSettingUrl, builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failures are only logged, so the listener gets no callback.
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A blank successful body emits nothing, and the request ends silently.
                        if (response.isSuccessful()) {
                            String s = response.body().string();
                            if (StringUtils.isNotBlank(s)) {
                                emitter.onNext(s);
                                emitter.onComplete();
                            }
                        } else {
                            // The unread error body is closed here so the connection is released.
                            response.close();
                            UIUtils.setLogInfo("okhttp", "服务器数据异常");
                        }
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (StringUtils.isNotBlank(s)) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(s);
                                int code = jsonObject.getIntValue("code");
                                // Success carries no data; only the code is checked.
                                if (code == 0) {
                                    listener.onUpdateOrderSettingSuccess();
                                } else if (code == 10000) {
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    listener.onUpdateOrderSettingTokenError();
                                } else {
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }

                            } catch (Exception e) {
                                // Malformed JSON is printed and swallowed without notifying the
                                // listener.
                                e.printStackTrace();
                            }
                        }
                    }

                    // Errors reaching the observer are ignored.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
