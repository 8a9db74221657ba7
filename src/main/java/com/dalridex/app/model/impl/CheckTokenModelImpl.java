package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.CheckTokenListener;
import com.dalridex.app.model.CheckTokenModel;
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
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * 校验token model实现类
 */

public class CheckTokenModelImpl implements CheckTokenModel {

    /**
     * Checks the saved token in params. Code 0 passes the server's token to onSuccess; every other
     * outcome (another code, a network failure, a non-2xx reply, a blank or unreadable body) calls
     * onError, so the splash always moves on.
     */
    @Override
    public void getCheckToken(final Map<String, String> params, final CheckTokenListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The token is appended without URL encoding.
                String checkTokenUrl = "https://api.merchant-service.example/v1/merchant/user/token/check?token=" + params.get("userToken");
                OkhttpUtil.get(checkTokenUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo("okhttp", "failed");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String s = response.body().string();
                            if (StringUtils.isNotBlank(s)) {
                                emitter.onNext(s);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new IOException("empty body"));
                            }
                        } else {
                            response.close();
                            UIUtils.setLogInfo("okhttp", "服务器数据异常");
                            emitter.onError(new IOException("http " + response.code()));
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

                    // Runs on the main thread, so the listener is called there.
                    @Override
                    public void onNext(String s) {
                        // Stays null unless the reply has code 0 and a data object.
                        String token = null;
                        boolean isValid = false;
                        try {
                            JSONObject jsonObject = JSON.parseObject(s);
                            // A missing "code" reads as 0 and counts as success.
                            int code = jsonObject.getIntValue("code");
                            if (code == 0) {
                                token = jsonObject.getJSONObject("data").getString("token");
                                isValid = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 10000 (invalid token), any other code and an unreadable reply all go
                        // to onError.
                        if (isValid) {
                            listener.onSuccess(token);
                        } else {
                            listener.onError();
                        }
                    }

                    // Network failure, non-2xx reply or blank body.
                    @Override
                    public void onError(Throwable e) {
                        listener.onError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
