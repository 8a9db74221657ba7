/*
 * Fetches the newest app version for the caller's "userToken" with a GET through OkhttpUtil. It
 * copies the reply's "data" fields into a new UpdateVersionItem and passes that item to the
 * listener on the Android main thread. The body moves from the OkHttp callback through the
 * Observable's emitter to the observer, which parses it. Code 0 calls onUpdateVersionSuccess, and
 * code 10000 calls onUpdateVersionTokenError after a toast. Other codes only toast. A network
 * failure, a blank body or a parse error calls no listener method.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.UpdateVersionItem;
import com.dalridex.app.listener.UpdateVersionListener;
import com.dalridex.app.model.UpdateVersionModel;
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
 * 版本更新model实现类
 */

public class UpdateVersionModelImpl implements UpdateVersionModel {

    /**
     * Loads the newest app version for the token in params and passes it to the listener as an
     * UpdateVersionItem.
     */
    @Override
    public void updateVirsion(final Map<String, String> params, final UpdateVersionListener listener) {
        // The call is only enqueued on the io thread, so the reply comes on OkHttp's callback
        // thread. observeOn moves the single emitted body to the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The token is appended without URL encoding.
                String updateVersionUrl = "https://api.merchant.example/v1/merchant/app/version?token=" + params.get("userToken");
                // When "userToken" is missing, concatenation sends the literal text token=null.
                OkhttpUtil.get(updateVersionUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure emits nothing, so the listener hears nothing.
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() reads the whole body and closes it.
                            String s = response.body().string();
                            if (StringUtils.isNotBlank(s)) {
                                emitter.onNext(s);
                                // Completing right after the one item ends the stream, so the
                                // observer receives exactly one onNext per successful reply.
                                emitter.onComplete();
                            }
                        } else {
                            response.close();
                            // The unread body is closed before logging so the response is
                            // released.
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
                                // A reply without "code" reads as 0 and takes the success branch.
                                int code = jsonObject.getIntValue("code");
                                if (code == 0) {
                                    // "data" and its "updateMessage" array must be present, or
                                    // the throw is caught below and no callback follows.
                                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                    UpdateVersionItem updateVersionItem = new UpdateVersionItem();
                                    // versionCode and versionMinCode are kept as text. A number
                                    // such as 12 becomes "12", and a missing key gives null.
                                    updateVersionItem.setVersionCode(dataJsonObject.getString("versionCode"));
                                    updateVersionItem.setVersionMinCode(dataJsonObject.getString("versionMinCode"));
                                    updateVersionItem.setUpdateTitle(dataJsonObject.getString("updateTitle"));
                                    // updateTitle and updateUrl are copied unchanged, and each is
                                    // null when its key is absent.
                                    updateVersionItem.setUpdateUrl(dataJsonObject.getString("updateUrl"));
                                    // Each entry of "updateMessage" is one line of the dialog text.
                                    JSONArray updateMessageJsonArray = dataJsonObject.getJSONArray("updateMessage");
                                    List<String> updateMessage = new ArrayList<>();
                                    // For example, the array ["Fix login","Faster lists"] yields a
                                    // two-entry list in the same order. An empty array yields an
                                    // empty list, and the success callback still follows.
                                    for (int i = 0; i < updateMessageJsonArray.size(); i++) {
                                        // A non-text entry is converted to its text, so 3 becomes
                                        // "3", and a null entry stays null.
                                        updateMessage.add(updateMessageJsonArray.getString(i));
                                    }
                                    updateVersionItem.setUpdateMessage(updateMessage);
                                    // The listener runs only after every field has been set, so a
                                    // throw partway through leaves it uncalled.
                                    listener.onUpdateVersionSuccess(updateVersionItem);
                                } else if (code == 10000) {
                                    // The toast is shown before the token error callback.
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    listener.onUpdateVersionTokenError();
                                } else {
                                    // Any other non-zero code only shows the message.
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                            } catch (Exception e) {
                                // Non-JSON text also ends here, with only a printed trace.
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
