/*
 * Requests the merchant's paid-order counts and passes them to an OrderCountListener. The OkHttp
 * callback emits the raw body into an RxJava Observable, and the Observer parses it on the Android
 * main thread. Code 0 fills an OrderCountItem with the four counts found under data. Code 10000
 * shows msg and signals a token error, and other codes only show msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderCountItem;
import com.dalridex.app.listener.OrderCountListener;
import com.dalridex.app.model.OrderCountModel;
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

public class OrderCountModelImpl implements OrderCountModel {
    @Override
    public void getOrderCount(final Map<String, String> params, final OrderCountListener orderCountListener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // Only the userToken value is sent, appended to the query without encoding.
                String url = "https://api.app.example/v2/merchant/order/pay/count?token="+params.get("userToken");
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is only logged, and no listener callback follows.
                        UIUtils.setLogInfo("okhttp","failed");
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx response is closed and logged. A 2xx body is emitted once and
                        // followed by onComplete, and a blank body emits nothing.
                        if (response.isSuccessful()) {
                            String responseResult = response.body().string();
                            if(StringUtils.isNotBlank(responseResult)){
                                emitter.onNext(responseResult);
                                emitter.onComplete();
                            }
                        }else {
                            response.close();
                            UIUtils.setLogInfo("okhttp","服务器数据异常");
                        }
                    }
                });
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread(),false,100)
        .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(String s) {
                if(StringUtils.isNotBlank(s)){
                    try {
                        JSONObject responseJsonObject = JSON.parseObject(s);
                        // A missing code reads as 0 through getIntValue and so takes the success
                        // branch.
                        int code = responseJsonObject.getIntValue("code");
                        if(code==0){
                            JSONObject responseDataJsonObject = responseJsonObject.getJSONObject("data");
                            OrderCountItem orderCountItem = new OrderCountItem();
                            // All four counts are kept as strings exactly as the server sends
                            // them. A missing key leaves that field null.
                            orderCountItem.setDayCount(responseDataJsonObject.getString("dayCount"));
                            orderCountItem.setYesterdayCount(responseDataJsonObject.getString("yesterdayCount"));
                            orderCountItem.setCreateDayCount(responseDataJsonObject.getString("createDayCount"));
                            orderCountItem.setCreateYesterdayCount(responseDataJsonObject.getString("createYesterdayCount"));
                            orderCountListener.onOrderCountSuccess(orderCountItem);
                        }else {
                            if(code==10000){
                                UIUtils.showToast(responseJsonObject.getString("msg"));
                                orderCountListener.onOrderCountTokenError();
                            }else {
                                UIUtils.showToast(responseJsonObject.getString("msg"));
                            }
                        }
                    }catch (Exception e){
                        // Parse errors, for example an absent data object, are printed and
                        // swallowed, so the listener hears nothing.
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
