/*
 * Fetches the profile of the user behind a token and delivers it to a UserInfoListener as a
 * UserInfoItem. A GET runs on the io scheduler, and the OkHttp callback emits the non-blank body.
 * The main-thread observer maps the data object for code 0, shows the message and reports a token
 * error for 10000, and only shows the message for other codes.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.UserInfoItem;
import com.dalridex.app.listener.UserInfoListener;
import com.dalridex.app.model.UserInfoModel;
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
 * 获取用户信息model实现类
 */

public class UserinfoModelImpl implements UserInfoModel {

    @Override
    public void getUserInfo(final Map<String, String> params, final UserInfoListener userinfoListener) {
        //发送请求
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String userInfoUrl = "https://api.merchant-service.example/v1/merchant/user/info?token=" + params.get("userToken");
                OkhttpUtil.get(userInfoUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A blank successful body emits nothing, so no callback follows.
                        if (response.isSuccessful()) {
                            String returnData = response.body().string();
                            if (StringUtils.isNotBlank(returnData)) {
                                emitter.onNext(returnData);
                                emitter.onComplete();
                            }
                        } else {
                            // The unread error body is closed to release the connection before
                            // logging.
                            response.close();
                            UIUtils.setLogInfo("okhttp", "服务器异常");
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
                                JSONObject jsonObjectMain = JSON.parseObject(s);
                                int code = jsonObjectMain.getIntValue("code");
                                if (code == 0) {
                                    UserInfoItem userInfoItem = new UserInfoItem();
                                    // userName, mobile, userID, storeID and storeName are read as
                                    // strings from data; an absent data object throws, and the
                                    // catch drops the result.
                                    JSONObject jsonObject = jsonObjectMain.getJSONObject("data");
                                    userInfoItem.setUserName(jsonObject.getString("userName"));
                                    userInfoItem.setMobile(jsonObject.getString("mobile"));
                                    userInfoItem.setUserID(jsonObject.getString("userID"));
                                    userInfoItem.setStoreID(jsonObject.getString("storeID"));
                                    userInfoItem.setStoreName(jsonObject.getString("storeName"));
                                    // The item is delivered on the main thread because of
                                    // observeOn, so the listener can update views directly.
                                    userinfoListener.onUserInfoSuccess(userInfoItem);
                                } else if (code == 10000) {
                                    // The message is shown before the token-error callback.
                                    UIUtils.showToast(jsonObjectMain.getString("msg"));
                                    userinfoListener.onUserInfoTokenError();
                                } else {
                                    // Other codes only show the message.
                                    UIUtils.showToast(jsonObjectMain.getString("msg"));
                                }

                            } catch (Exception e) {
                                // Failures while parsing are printed and never reach the listener.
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
