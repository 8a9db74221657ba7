/*
 * Posts a new ordering of dishes for one store menu type and tells a listener whether the ordering
 * was saved or which left-side position it belongs to. getDishItemListSort sends a form POST
 * inside an RxJava Observable on the io scheduler and checks the reply code on the Android main
 * thread. On code 0 the outcome is taken from the request's params, not from the reply body. Code
 * 10000 triggers the token-error callback; other codes only toast the server message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.DishItemListSortListener;
import com.dalridex.app.model.DishItemListSortModel;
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
 * Stateless; the params map is captured and read again when the reply arrives, so changing it in
 * between changes the callback arguments.
 */
public class DishItemListSortModelImpl implements DishItemListSortModel {
    @Override
    public void getDishItemListSort(final Map<String, String> params, final DishItemListSortListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String url = "https://api.merchant-service.example/v1/merchant/store/menu/good/soft";
                FormBody.Builder postData = new FormBody.Builder();
                // The form sends params "userToken" as token and params "type" under the field
                // name "good", alongside store_id and type_id.
                postData.add("token", params.get("userToken"));
                postData.add("good", params.get("type"));
                postData.add("store_id", params.get("store_id"));
                postData.add("type_id", params.get("type_id"));
                OkhttpUtil.post(url, postData, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 失败回调
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //根据服务器返回的数据进行相应的处理
                        if (response.isSuccessful()) {
                            // string() reads and closes the body; a blank body results in no
                            // emission and no callback.
                            final String respData = response.body().string();
                            if (StringUtils.isNotBlank(respData)) {
                                emitter.onNext(respData);
                                emitter.onComplete();
                            }
                        } else {
                            // A non-successful response is closed unread and logged with the
                            // shared error message.
                            response.close();
                            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String t) {
                if (StringUtils.isNotBlank(t)) {
                    try {
                        JSONObject serverData = JSON.parseObject(t);
                        // getIntValue returns 0 when "code" is missing, which counts as success
                        // here.
                        int code = serverData.getIntValue("code");
                        if (code == 0) {
                             // issave is compared with equals on the map value, so a missing
                             // issave throws and the catch leaves the listener uncalled.
                             if(params.get("issave").equals("true"))
                             {
                                 // When issave is "true" the listener gets true and the fixed
                                 // position "0".
                                 listener.onDishItemListSortSuccess(true, "0");
                             }else{
                                 // Otherwise the listener gets false and the caller's leftPos
                                 // string, e.g. issave "false" with leftPos "3" gives (false,
                                 // "3").
                                 listener.onDishItemListSortSuccess(false, params.get("leftPos"));
                             }

                        } else if (code == 10000) {
                            // The token-error callback runs before the server message is toasted.
                            listener.onDishItemListSortTokenError();
                            UIUtils.showToast(serverData.getString("msg"));
                        } else {
                            UIUtils.showToast(serverData.getString("msg"));
                        }
                    } catch (Exception e) {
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
