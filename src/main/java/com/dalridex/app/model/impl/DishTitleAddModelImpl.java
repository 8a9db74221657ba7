/*
 * Sends a dish-category form POST and turns the reply into a DishTitleItem for the listener. The
 * form is built and posted inside an Observable subscribed on the io scheduler. The OkHttp
 * callback pushes the raw body string into the emitter, and observeOn hands it to onNext on the
 * Android main thread for parsing. The params map is read twice: once to build the form and again
 * to classify the result. Network failures and non-2xx replies only write a log line, so the
 * listener hears nothing in those cases.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.DishTitleItem;
import com.dalridex.app.listener.DishTitleAddListener;
import com.dalridex.app.model.DishTitleAddModel;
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

public class DishTitleAddModelImpl implements DishTitleAddModel{
    @Override
    public void getDishTitleAdd(final Map<String, String> params, final DishTitleAddListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                FormBody.Builder formBody = new FormBody.Builder();
                formBody.add("token", params.get("userToken"));
                formBody.add("store_id", params.get("store_id"));
                formBody.add("name", params.get("name"));
                formBody.add("status", params.get("status"));
                // A blank id such as "" or "  " is left out of the form, the same as no id at all.
                if(StringUtils.isNotBlank(params.get("id")) ) {
                    formBody.add("id", params.get("id"));
                }

                OkhttpUtil.post("https://api.merchant.example/v1/merchant/store/menu/type/edit", formBody, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() reads the whole body and closes it, which is why only the
                            // unsuccessful branch calls close() itself.
                            String returnData = response.body().string();
                            // A blank body emits nothing and never completes, so onNext and the
                            // listener are skipped.
                            if(StringUtils.isNotBlank(returnData)) {
                                emitter.onNext(returnData);
                                emitter.onComplete();
                            }
                        } else{
                            response.close();
                            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())                   // 指定被观察者 的线程--->生产事件的线程
                .observeOn(AndroidSchedulers.mainThread(), false, 100)     //观察 响应后的线程，即消费事件的线程。
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        if(StringUtils.isNotBlank(value)) {
                            try {
                                JSONObject resultJson = JSON.parseObject(value);
                                //接收服务器返回的数据
                                int responseCode = resultJson.getIntValue("code");
                                // getIntValue yields 0 when "code" is absent, so a reply without a
                                // code field takes the success path.
                                if (responseCode == 0) { // 成功

                                    JSONObject dataJson = resultJson.getJSONObject("data");

                                    DishTitleItem dishTitleItem = new DishTitleItem();
                                    dishTitleItem.setId(dataJson.getString("id"));
                                    dishTitleItem.setName(dataJson.getString("name"));
                                    dishTitleItem.setSort(dataJson.getString("sort"));
                                    dishTitleItem.setStore_id(dataJson.getString("store_id"));
                                    // These two flags are fixed here rather than read from the
                                    // reply: every item from this call starts as type "0" and
                                    // unselected.
                                    dishTitleItem.setType("0");
                                    dishTitleItem.setIsSelect("false");

                                    //结果类型：status为1且无id时为1，status为1且有id时为2，status为2时为3
                                    int status = 1;
                                    // Any status other than "1" or "2", such as "0", keeps the
                                    // default 1. A null status throws here, the catch below
                                    // swallows it, and no callback fires.
                                    if (params.get("status").equals("1")) {
                                        if (StringUtils.isNotBlank(params.get("id"))) {
                                            status = 2;
                                        }
                                    } else if (params.get("status").equals("2")) {
                                        status = 3;
                                    }

                                    listener.onDishTitleAddSuccess(dishTitleItem, status);
                                } else if (responseCode == 10000){
                                    listener.onDishTitleAddTokenError();
                                    UIUtils.showToast(resultJson.getString("msg"));
                                } else {
                                    UIUtils.showToast(resultJson.getString("msg"));
                                }

                            } catch (Exception e) {
                                // Parse errors, a missing data object (getString on null throws)
                                // and exceptions thrown by the listener all end here and are only
                                // printed.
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
