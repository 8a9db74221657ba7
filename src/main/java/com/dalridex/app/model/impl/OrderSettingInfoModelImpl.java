/*
 * Loads the store's order-taking settings into an OrderSettingItem and a list of
 * OrderSettingTimeItem time ranges, and delivers both through OrderSettingInfoListener. The OkHttp
 * callback emits the raw body into an RxJava Observable, and the Observer parses it on the Android
 * main thread. The first time range is also copied onto the setting item itself. When the server
 * returns no ranges, one whole-day range with id "-1" is used for both the item and the list. Code
 * 10000 shows msg and signals a token error, and other nonzero codes only show msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderSettingItem;
import com.dalridex.app.domain.OrderSettingTimeItem;
import com.dalridex.app.listener.OrderSettingInfoListener;
import com.dalridex.app.model.OrderSettingInfoModel;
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

public class OrderSettingInfoModelImpl implements OrderSettingInfoModel {
    @Override
    public void getOrderSettingInfo(final Map<String, String> params, final OrderSettingInfoListener orderSettingInfoListener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // Only the userToken value is sent, appended to the query without encoding.
                String url = "https://api.app.example/v1/merchant/store/setting?token="+params.get("userToken");
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is only logged, and no listener callback follows.
                        UIUtils.setLogInfo("okhttp","failed");
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A 2xx non-blank body is emitted once and then completed. A non-2xx
                        // response is closed and logged.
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
                        // An absent code reads as 0 through getIntValue and takes the success
                        // branch.
                        int code = responseJsonObject.getIntValue("code");
                        if(code==0){
                            JSONObject responseDataJsonObject = responseJsonObject.getJSONObject("data");
                            OrderSettingItem orderSettingItem = new OrderSettingItem();
                            orderSettingItem.setSid(responseDataJsonObject.getString("sid"));
                            // Switches, limits and timestamps are stored as the strings the server
                            // sends, with no conversion or range check here.
                            orderSettingItem.setOrderSwitch(responseDataJsonObject.getString("orderSwitch"));
                            orderSettingItem.setBoxOnly(responseDataJsonObject.getString("boxOnly"));
                            orderSettingItem.setTimeRangeSwitch(responseDataJsonObject.getString("timeRangeSwitch"));
                            orderSettingItem.setPeopleCountSwitch(responseDataJsonObject.getString("peopleCountSwitch"));

                            orderSettingItem.setPeopleCountLowerLimit(responseDataJsonObject.getString("peopleCountLowerLimit"));
                            orderSettingItem.setPeopleCountUpperLimit(responseDataJsonObject.getString("peopleCountUpperLimit"));
                            orderSettingItem.setCreateAt(responseDataJsonObject.getString("createAt"));
                            orderSettingItem.setUpdateAt(responseDataJsonObject.getString("updateAt"));

                            List<OrderSettingTimeItem> timeItems = new ArrayList<>();
                            // subTimeRange must be present. If it is absent, getJSONArray returns
                            // null, isEmpty throws, and the catch below swallows the error.
                            JSONArray subTimeRangeJsonArray = responseDataJsonObject.getJSONArray("subTimeRange");
                            // With no ranges, the item gets 00:00:00 to 23:59:00 and time id "-1",
                            // and the list gets one matching OrderSettingTimeItem. As a result, a
                            // successful callback always carries at least one range.
                            if(subTimeRangeJsonArray.isEmpty()){
                                orderSettingItem.setTimeRangeStart("00:00:00");
                                orderSettingItem.setTimeRangeEnd("23:59:00");
                                orderSettingItem.setTimeId("-1");
                                OrderSettingTimeItem timeItem = new OrderSettingTimeItem();
                                timeItem.setId("-1");
                                timeItem.setTime_start("00:00:00");
                                timeItem.setTime_end("23:59:00");
                                timeItems.add(timeItem);
                            }else {
                                // The first range also serves as the item's own range. For
                                // example, ranges [{id "5", 09:00:00 to 12:00:00}, {id "6",
                                // 17:00:00 to 21:00:00}] give the item start "09:00:00", end
                                // "12:00:00" and id "5", and give a list of two items.
                                JSONObject subTimeRangeFirstJsonObject = subTimeRangeJsonArray.getJSONObject(0);
                                orderSettingItem.setTimeRangeStart(subTimeRangeFirstJsonObject.getString("time_start"));
                                orderSettingItem.setTimeRangeEnd(subTimeRangeFirstJsonObject.getString("time_end"));
                                orderSettingItem.setTimeId(subTimeRangeFirstJsonObject.getString("id"));

                                // Every range, including the first, is appended to the list in the
                                // order the server returns them.
                                for(int j = 0;j < subTimeRangeJsonArray.size();j++){
                                    JSONObject subTimeRangeJsonObject = subTimeRangeJsonArray.getJSONObject(j);
                                    OrderSettingTimeItem timeItem = new OrderSettingTimeItem();
                                    timeItem.setId(subTimeRangeJsonObject.getString("id"));
                                    timeItem.setTime_start(subTimeRangeJsonObject.getString("time_start"));
                                    timeItem.setTime_end(subTimeRangeJsonObject.getString("time_end"));
                                    timeItems.add(timeItem);
                                }
                            }
                            // The listener receives the filled setting item together with the
                            // range list built in either branch above.
                            orderSettingInfoListener.onOrderSettingInfoSuccess(orderSettingItem,timeItems);
                        }else {
                            if(code==10000){
                                UIUtils.showToast(responseJsonObject.getString("msg"));
                                orderSettingInfoListener.onOrderSettingInfoTokenError();
                            }else {
                                UIUtils.showToast(responseJsonObject.getString("msg"));
                            }
                        }
                    }catch (Exception e){
                        // Parse failures, such as a missing data object or a body that is not
                        // JSON, are printed and swallowed, so the listener gets no callback.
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
