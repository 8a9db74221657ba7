/*
 * Loads the merchant's pay totals and passes them to the listener as one IncomeCountItem. The
 * serviceVersion param picks both the endpoint and which fields are copied out of the reply, so
 * these two reads of it must stay in step. As in the sibling models, the GET runs from an
 * Observable subscribed on the io scheduler. The OkHttp callback emits the body string, and onNext
 * parses it on the Android main thread. Failed requests and non-2xx replies are only logged.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.IncomeCountItem;
import com.dalridex.app.listener.IncomeCountListener;
import com.dalridex.app.model.IncomeCountModel;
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

public class IncomeCountModelImpl implements IncomeCountModel {
    @Override
    public void getIncomeCount(final Map<String, String> params, final IncomeCountListener listener){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String url;
                // Only "2" selects the v2 endpoint; "1" or any other value falls back to v1. A
                // missing serviceVersion throws here, Observable.create routes that to the empty
                // onError, and no request is made.
                if(params.get("serviceVersion").equals("2")){
                    url = "https://api.merchant.example/v2/merchant/pay/count";
                } else {
                    url = "https://api.merchant.example/v1/merchant/pay/count";
                }
                // Only the token goes into the query string, appended as given.
                OkhttpUtil.get(url+"?token="+params.get("userToken"), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() consumes and closes the body, so only the failing branch
                            // needs close(); a blank body emits nothing and the listener is not
                            // called.
                            String returnData = response.body().string();
                            if(StringUtils.isNotBlank(returnData)) {
                                emitter.onNext(returnData);
                                emitter.onComplete();
                            }
                        } else{
                            response.close();
                            UIUtils.setLogInfo("okhttp", "服务器数据异常");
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
                                // getIntValue returns 0 for an absent code, so such a reply is
                                // handled as a success.
                                if (responseCode == 0) { // 成功

                                    JSONObject dataJson = resultJson.getJSONObject("data");
                                    IncomeCountItem incomeCountItem = new IncomeCountItem();
                                    // dayPay is copied for every version; the remaining fields
                                    // depend on serviceVersion below.
                                    incomeCountItem.setDayPay(dataJson.getString("dayPay"));

                                    String serviceVersion = params.get("serviceVersion");
                                    // Worked cases: "1" fills currentMonthPay and preMonthPay, and
                                    // "2" fills yesterdayPay. A value such as "3" hits the v1
                                    // endpoint yet sets none of these three, so the item carries
                                    // dayPay only.
                                    if(serviceVersion.equals("1")) {
                                        incomeCountItem.setCurrentMonthPay(dataJson.getString("currentMonthPay"));
                                        incomeCountItem.setPreMonthPay(dataJson.getString("preMonthPay"));
                                    } else if (serviceVersion.equals("2")) {
                                        incomeCountItem.setYesterdayPay(dataJson.getString("yesterdayPay"));
                                    }

                                    listener.onIncomeCountSuccess(incomeCountItem);
                                } else if (responseCode == 10000){
                                    // Code 10000 toasts the server msg before signalling the token
                                    // error; other non-zero codes only toast.
                                    UIUtils.showToast(resultJson.getString("msg"));
                                    listener.onIncomeCountTokenError();
                                } else {
                                    UIUtils.showToast(resultJson.getString("msg"));
                                }

                            } catch (Exception e) {
                                // A missing data object, a JSON parse error or a listener
                                // exception lands here and is only printed.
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
