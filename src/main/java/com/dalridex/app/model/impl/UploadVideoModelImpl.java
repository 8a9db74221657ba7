/*
 * Registers video metadata with the merchant backend by posting a form and reports the result to
 * an UploadVideoListener. The same flow as the other models applies: the request runs on the io
 * scheduler, the OkHttp callback emits a non-blank body, and the main-thread observer branches on
 * the code field. 0 reports success, 10000 reports a token error and then shows the message, and
 * other codes only show the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.UploadVideoListener;
import com.dalridex.app.model.UploadVideoModel;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * 上传视频model实现类
 */

public class UploadVideoModelImpl implements UploadVideoModel {

    @Override
    public void uploadVideo(final Map<String, String> params, final UploadVideoListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String uploadVideoUrl = "https://api.merchant-service.example/v1/merchant/video/upload";
                // The form carries only these six text fields; no file content is attached to this
                // request.
                OkhttpUtil.post(uploadVideoUrl, new FormBody.Builder()
                        .add("token", params.get("userToken"))
                        .add("storeID", params.get("storeID"))
                        .add("desc", params.get("desc"))
                        .add("sourceKey", params.get("sourceKey"))
                        .add("hash", params.get("hash"))
                        .add("duration", params.get("duration")), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Log title and message come from ConstantUtil rather than literals; a
                        // failure reaches neither the emitter nor the listener.
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a successful status with a non-blank body reaches the observer.
                        if (response.isSuccessful()) {

                            String s = response.body().string();
                            if (StringUtils.isNotBlank(s)) {
                                emitter.onNext(s);
                                emitter.onComplete();
                            }

                        } else {
                            // The error body is never read, so it is closed here.
                            response.close();
                            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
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
                                if (code == 0) {
                                    listener.onUploadVideoSuccess();
                                } else if (code == 10000) {
                                    // Here the token-error callback runs before the toast, the
                                    // reverse of the other models in this package.
                                    listener.onUploadVideoTokenError();
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                } else {
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }

                            } catch (Exception e) {
                                // Parse failures are printed and swallowed; the listener gets no
                                // callback.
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
