/*
 * Loads the accepted serial list and turns each entry into an OrderItem for a
 * WaitUserListListener. The GET always asks for page 1 with up to 100 entries, runs on the io
 * scheduler, and emits the non-blank body from the OkHttp callback. The main-thread observer
 * flattens each entry, together with its nested requirements and companyusers objects, into one
 * item tagged with type "1". Code 0 delivers the list, 10000 shows the message and reports a token
 * error, and other codes only show the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.listener.WaitUserListListener;
import com.dalridex.app.model.WaitUserListModel;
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
 * 等待用户列表model实现类
 */

public class WaitUserListModelImpl implements WaitUserListModel {

    @Override
    public void getWaitUserList(final Map<String, String> params, final WaitUserListListener listener) {
        //发送请求
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String waitUserListUrl = "https://api.merchant-service.example/v1/merchant/serial/accepted/list?token=" + params.get("userToken") + "&page=1&perPage=100";
                OkhttpUtil.get(waitUserListUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a successful status with a non-blank body reaches the observer.
                        if (response.isSuccessful()) {
                            String returnData = response.body().string();
                            if (StringUtils.isNotBlank(returnData)) {
                                emitter.onNext(returnData);
                                emitter.onComplete();
                            }
                        } else {
                            // The unread error body is closed before logging.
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
                                JSONObject jsonObject = JSON.parseObject(s);
                                int code = jsonObject.getIntValue("code");
                                if (code == 0) {
                                    // The list sits two levels down under data.data; unlike the
                                    // unpaid-order list, no page number is passed on.
                                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                                    List<OrderItem> orderItems = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject orderJson = jsonArray.getJSONObject(i);
                                        OrderItem orderItem = new OrderItem();
                                        // Top-level identifiers and expiry fields are copied as
                                        // strings without conversion.
                                        orderItem.setId(orderJson.getString("id"));
                                        orderItem.setSerial(orderJson.getString("serial"));
                                        orderItem.setCuid(orderJson.getString("cuid"));
                                        orderItem.setRepastRequireID(orderJson.getString("repastRequireID"));
                                        orderItem.setExpireTime(orderJson.getString("expireTime"));
                                        orderItem.setExpire(orderJson.getString("expire"));
                                        orderItem.setCompanyID(orderJson.getString("companyID"));
                                        orderItem.setSuid(orderJson.getString("suid"));
                                        orderItem.setStoreID(orderJson.getString("storeID"));
                                        // Booking details come from the nested requirements
                                        // object; if it or companyusers is missing, the
                                        // dereference throws and the catch drops the whole list.
                                        JSONObject requirements = orderJson.getJSONObject("requirements");
                                        orderItem.setSubscribePeople(requirements.getString("subscribePeople"));
                                        orderItem.setSubscribeTime(requirements.getString("subscribeTime"));
                                        orderItem.setSubscribeBalcony(requirements.getString("subscribeBalcony"));
                                        orderItem.setRemark(requirements.getString("remark"));
                                        orderItem.setDishName(requirements.getString("dishName"));
                                        // Only userName is taken from companyusers; no mobile is
                                        // set on these items.
                                        JSONObject companyusers = orderJson.getJSONObject("companyusers");
                                        orderItem.setUserName(companyusers.getString("userName"));
                                        // Every item built here gets type "1", marking it as
                                        // coming from this list.
                                        orderItem.setType("1");
                                        // Assumes subscribeTime follows the yyyy-MM-dd HH:mm
                                        // pattern; for a time part "09:45" the hour is 9 and
                                        // character 14 is '4', giving comparator 1.
                                        orderItem.setHourTime(Integer.parseInt(orderItem.getSubscribeTime().substring(11, 13)));
                                        if (orderItem.getSubscribeTime().substring(14, 15).equals("0")) {
                                            orderItem.setHourTimeCompartor(0);
                                        } else {
                                            orderItem.setHourTimeCompartor(1);
                                        }
                                        orderItems.add(orderItem);
                                    }
                                    // An empty array still calls success with an empty list.
                                    listener.onWaitUserListSuccess(orderItems);
                                } else if (code == 10000) {
                                    // The message is shown before the token-error callback.
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    listener.onWaitUserListTokenError();
                                } else {
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }

                            } catch (Exception e) {
                                // Parse or mapping failures are printed and swallowed, leaving the
                                // listener uncalled.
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
