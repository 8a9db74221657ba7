/*
 * Fetches one page of unpaid merchant orders and delivers them to an UnPayOrderListener as
 * OrderManagerItem objects. getUnPayOrder wraps an asynchronous GET in an Observable subscribed on
 * the io scheduler, and the OkHttp callback pushes the raw response body into the emitter. The
 * observer runs on the Android main thread and parses the JSON envelope. A code of 0 yields the
 * item list plus the server's current page, 10000 shows the message and reports a token error, and
 * any other code only shows the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.UnPayOrderListener;
import com.dalridex.app.model.UnPayOrderModel;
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
 * 未支付订单列表model实现类
 */

public class UnPayOrderModelImpl implements UnPayOrderModel {

    /**
     * Reads userToken, page and perPage from params and concatenates them into the query string as
     * given, so a missing key becomes the text "null" in the URL; type=1 is fixed.
     */
    @Override
    public void getUnPayOrder(final Map<String, String> params, final UnPayOrderListener listener) {
        //发送请求
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String unPayOrderUrl = "https://api.merchant-service.example/v1/merchant/order/list?token=" + params.get("userToken") + "&page=" + params.get("page") + "&perPage=" + params.get("perPage") + "&type=1";
                // The call is asynchronous, so subscribe returns at once and the emitter is fed
                // later from the OkHttp callback thread, which is why emitter is captured as
                // final.
                OkhttpUtil.get(unPayOrderUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure is only logged; nothing is pushed to the emitter, so
                        // the listener receives no callback for this request.
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a successful status reads the body, and string() consumes it; a
                        // blank body emits nothing, so no callback follows.
                        if (response.isSuccessful()) {
                            String returnData = response.body().string();
                            if (StringUtils.isNotBlank(returnData)) {
                                // onNext followed by onComplete means each request delivers
                                // exactly one body downstream.
                                emitter.onNext(returnData);
                                emitter.onComplete();
                            }
                        } else {
                            // The body of an unsuccessful response is never read, so the response
                            // is closed here to release the connection.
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
                                // The envelope carries code, msg and data; code is read with
                                // getIntValue, so an absent code reads as 0.
                                JSONObject jsonObjectMain = JSON.parseObject(s);
                                int code = jsonObjectMain.getIntValue("code");
                                if (code == 0) {
                                    JSONObject jsonObjectData = jsonObjectMain.getJSONObject("data");
                                    // current_page comes from the nested data object and is passed
                                    // to the listener so the caller knows which page these items
                                    // belong to.
                                    int currentPage = jsonObjectData.getIntValue("current_page");
                                    JSONArray jsonArray = jsonObjectData.getJSONArray("data");
                                    List<OrderManagerItem> listData = new ArrayList<>();
                                    // Items keep the server's order; an empty array still produces
                                    // an empty list and a success callback.
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        OrderManagerItem orderManagerItem = new OrderManagerItem();
                                        // The JSON key order_id maps to id, and further down
                                        // updateAt maps to PayCreateAt, so field names differ
                                        // between the payload and the item.
                                        orderManagerItem.setId(jsonObject.getString("order_id"));
                                        orderManagerItem.setRepastRequireID(jsonObject.getString("repastRequireID"));
                                        orderManagerItem.setOrderNum(jsonObject.getString("orderNum"));
                                        orderManagerItem.setSerial(jsonObject.getString("serial"));
                                        orderManagerItem.setCuid(jsonObject.getString("cuid"));
                                        orderManagerItem.setCreateAt(jsonObject.getString("createAt"));
                                        orderManagerItem.setSubscribePeople(jsonObject.getString("subscribePeople"));
                                        orderManagerItem.setSubscribeTime(jsonObject.getString("subscribeTime"));
                                        orderManagerItem.setSubscribeBalcony(jsonObject.getString("subscribeBalcony"));
                                        orderManagerItem.setRemark(jsonObject.getString("remark"));
                                        orderManagerItem.setDishName(jsonObject.getString("dishName"));
                                        // userName and mobile come from the nested companyusers
                                        // object; if it is absent the dereference throws, the
                                        // catch prints the trace and the whole page is dropped
                                        // without a listener call.
                                        JSONObject companyusers = jsonObject.getJSONObject("companyusers");
                                        orderManagerItem.setUserName(companyusers.getString("userName"));
                                        orderManagerItem.setMobile(companyusers.getString("mobile"));
                                        // Assumes subscribeTime follows the yyyy-MM-dd HH:mm
                                        // pattern, so characters 11–12 are the hour; for a time
                                        // part "18:30" the hour becomes 18, and a shorter string
                                        // throws inside the try.
                                        orderManagerItem.setHourTime(Integer.parseInt(orderManagerItem.getSubscribeTime().substring(11, 13)));
                                        // Character 14 is the tens digit of the minutes, so ":05"
                                        // gives comparator 0 and ":30" gives 1.
                                        if (orderManagerItem.getSubscribeTime().substring(14, 15).equals("0")) {
                                            orderManagerItem.setHourTimeCompartor(0);
                                        } else {
                                            orderManagerItem.setHourTimeCompartor(1);
                                        }
                                        orderManagerItem.setPayCount(jsonObject.getString("payCount"));
                                        orderManagerItem.setPayCreateAt(jsonObject.getString("updateAt"));
                                        orderManagerItem.setMenu_id(jsonObject.getString("menu_id"));
                                        orderManagerItem.setStatus(jsonObject.getString("status"));
                                        orderManagerItem.setAmount(jsonObject.getString("amount"));
                                        listData.add(orderManagerItem);
                                    }
                                    listener.onUpPayOrderSuccess(listData, currentPage);
                                } else if (code == 10000) {
                                    UIUtils.showToast(jsonObjectMain.getString("msg"));
                                    listener.onUpPayOrderTokenError();
                                } else {
                                    // Other nonzero codes only show the message; the listener is
                                    // not called.
                                    UIUtils.showToast(jsonObjectMain.getString("msg"));
                                }

                            } catch (Exception e) {
                                // Any parse or mapping failure is printed and swallowed, so the
                                // listener hears nothing for that response.
                                e.printStackTrace();
                            }
                        }
                    }

                    // Errors reaching the observer are ignored; outcomes reach the listener only
                    // through the branches in onNext.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
