/*
 * Sends a business application (mobile, name, company name) as a form POST and reports the outcome
 * to ApplyCompanyListener. The form is built inside an RxJava Observable that subscribes on the io
 * scheduler. The OkHttp Callback emits the raw body once, and the observer parses it on the
 * Android main thread. Code 0 calls onApplyCompanySuccess, code 10000 toasts the server message
 * and calls onApplyCompanyTokenError, and other codes only toast. Failed calls, non-2xx statuses
 * and blank bodies lead to no callback.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.ApplyCompanyListener;
import com.dalridex.app.model.ApplyCompanyModel;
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

public class ApplyCompanyModelImpl implements ApplyCompanyModel {

    @Override
    public void getApplyCompany(final Map<String, String> nameValuePairs, final ApplyCompanyListener listener) {

        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                // The form is built inline with a fixed field order: token, mobile, name,
                // companyName.
                OkhttpUtil.post("https://api.merchant.example/v1/merchant/business/apply", new FormBody.Builder()//构建请求参数
                                        .add("token",nameValuePairs.get("userToken"))

                                        .add("mobile",nameValuePairs.get("mobile"))
                                        .add("name",nameValuePairs.get("name"))
                                        .add("companyName",nameValuePairs.get("companyName")),
                                                new Callback() {

                                                @Override
                                                public void onFailure(Call call, IOException e) {
                                                    UIUtils.setLogInfo("okhttp", "failed");
                                                }

                                                @Override
                                                public void onResponse(Call call, Response response) throws IOException {
                                                    // Only a 2xx status with a non-blank body reaches
                                                    // the observer.
                                                    if (response.isSuccessful()) {
                                                        //从网络中得到的数据
                                                        String data = response.body().string();
                                                        if (StringUtils.isNotBlank(data)) {

                                                            emitter.onNext(data);//发消息
                                                            emitter.onComplete();//消息完成
                                                        }
                                                    } else {
                                                        // A failed response's unread body is closed here.
                                                        response.close();
                                                        UIUtils.setLogInfo("okhttp", "服务器数据异常");
                                                    }

                                                }
                                            });
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread(), false, 100).
                subscribe(

                        new Observer<String>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String strResult) {

                                if (StringUtils.isNotBlank(strResult)) {


                                    try {

                                        JSONObject jsonObject = JSON.parseObject(strResult);

                                        // A missing "code" reads as 0 and is treated as success.
                                        int code = jsonObject.getIntValue("code");

                                        if (code == 0) {

                                            // Runs on the main thread, at most once per request.
                                            listener.onApplyCompanySuccess();//申请成功

                                        } else if (code == 10000) {//token过期

                                            // The msg is toasted first, then the token error is
                                            // reported.
                                            UIUtils.showToast(jsonObject.getString("msg"));

                                            listener.onApplyCompanyTokenError();

                                        } else {
                                            // Other codes show msg only; the listener is not
                                            // called.
                                            UIUtils.showToast(jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        // Invalid JSON is printed and the listener hears nothing.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Exceptions thrown inside subscribe come here and are ignored.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                                //完成
                            }

                        });
    }

}
