/*
 * Logs a merchant in by posting the "mobile" and "password" entries of the caller's map as a form
 * through OkhttpUtil. The reply goes from the OkHttp callback through an Observable to an observer
 * on the Android main thread. This class keeps no state and does not store the token itself,
 * because it only passes the token on. Only the parsed reply can trigger a listener call, so a
 * failed request leaves the caller with neither outcome.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.LoginListener;
import com.dalridex.app.model.LoginModel;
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
 * 登录model实现类
 */

public class LoginModelImpl implements LoginModel {

    /**
     * Logs in with "mobile" and "password" from params, posted as a form. Code 0 passes the new
     * token to the listener; any other code shows the message and calls onLoginError.
     */
    @Override
    public void login(final Map<String, String> params, final LoginListener listener) {
        // The post is only enqueued on the io thread, so the reply arrives on OkHttp's callback
        // thread. observeOn moves that single item to the main thread before the listener sees it.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String loginUrl = "https://api.merchant.example/v1/merchant/user/login";
                FormBody.Builder builder = new FormBody.Builder();
                // OkHttp's form builder rejects a null value, so a map without "mobile" or
                // "password" throws inside subscribe. The exception is routed to the empty
                // onError, and no listener method runs.
                builder.add("mobile", params.get("mobile"))
                        .add("password", params.get("password"));
                OkhttpUtil.post(loginUrl, builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure only writes this log entry, so onLoginError is not
                        // called.
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() reads the whole body into memory and closes it, so the
                            // connection is released on this path.
                            String s = response.body().string();
                            if (StringUtils.isNotBlank(s)) {
                                emitter.onNext(s);
                                emitter.onComplete();
                            }
                        } else {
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
                                // Because getIntValue returns 0 for a missing "code", a reply
                                // without it is handled as a successful login.
                                int code = jsonObject.getIntValue("code");
                                if (code == 0) {
                                    // A missing "data" object throws and is caught below.
                                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                    listener.onLoginSuccess(dataJsonObject.getString("token"));
                                } else {
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    // onLoginError follows the toast only for a non-zero code, so
                                    // a failure before parsing reaches neither listener method.
                                    listener.onLoginError();
                                }
                            } catch (Exception e) {
                                // Text that is not a JSON object also lands here, so no listener
                                // method runs after it.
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
