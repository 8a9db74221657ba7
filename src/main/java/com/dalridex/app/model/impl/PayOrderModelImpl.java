/*
 * Loads one page of the merchant's orders with the fixed filter type=2. It gives the rows,
 * together with the page number the server reports, to a PayOrderListener. The GET runs inside
 * Observable.create, and the HTTP callback pushes the raw text into the emitter. The main-thread
 * observer maps each JSON order, plus its nested companyusers object, into an OrderManagerItem.
 * Only success and token expiry reach the listener; other outcomes end in a toast, a log line or a
 * printed trace.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.PayOrderListener;
import com.dalridex.app.model.PayOrderModel;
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

public class PayOrderModelImpl implements PayOrderModel {
    @Override
    public void getPayOrder(final Map<String, String> params, final PayOrderListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // page and perPage are passed through from params as text without encoding, and
                // type is always 2. Missing keys appear as null in the query.
                OkhttpUtil.get("https://api.example/v1/merchant/order/list?token=" + params.get("userToken")
                        + "&page=" + params.get("page")+ "&perPage=" +params.get("perPage")+"&type=2", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The failure is only logged and the emitter is left untouched, so no
                        // listener method runs.
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A blank successful body emits nothing, and an unsuccessful response is
                        // closed because its body is never read.
                        if (response.isSuccessful()) {
                            String info = response.body().string();
                            if (StringUtils.isNotBlank(info)) {
                                emitter.onNext(info);
                                emitter.onComplete();
                            }
                        } else {
                            response.close();
                            UIUtils.setLogInfo("okhttp", "服务器数据异常");
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // observeOn (delayError false, buffer 100) delivers this on the Android main thread.
            @Override
            public void onNext(String s) {
                if (StringUtils.isNotBlank(s)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(s);
                        int code = jsonObject.getIntValue("code");
                        if (code == 0) {//成功时处理
                            JSONObject data = jsonObject.getJSONObject("data");
                            // current_page is taken from the reply rather than from the requested
                            // page, and is passed to onPayOrderSuccess alongside the rows.
                            int cur_page = data.getIntValue("current_page");
                            JSONArray array = data.getJSONArray("data");
                            List<OrderManagerItem> dataList = new ArrayList<>();
                            // An empty data array still produces a success call, with an empty
                            // list and the reported page.
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                OrderManagerItem item = new OrderManagerItem();
                                // The item's id is taken from order_id, not from an id key.
                                item.setId(object.getString("order_id"));
                                item.setRepastRequireID(object.getString("repastRequireID"));
                                item.setOrderNum(object.getString("orderNum"));
                                item.setSerial(object.getString("serial"));
                                item.setCuid(object.getString("cuid"));
                                item.setCreateAt(object.getString("createAt"));
                                item.setSubscribePeople(object.getString("subscribePeople"));
                                item.setSubscribeTime(object.getString("subscribeTime"));
                                item.setSubscribeBalcony(object.getString("subscribeBalcony"));
                                item.setRemark(object.getString("remark"));
                                item.setDishName(object.getString("dishName"));
                                // Customer name and mobile come from the nested companyusers
                                // object. If that object is absent, getJSONObject gives null, the
                                // next line throws, and the catch below drops the whole page.
                                JSONObject user = object.getJSONObject("companyusers");
                                item.setUserName(user.getString("userName"));
                                item.setMobile(user.getString("mobile"));
                                item.setPayCount(object.getString("payCount"));
                                // payCreateAt is filled from updateAt, not from a pay-time key.
                                item.setPayCreateAt(object.getString("updateAt"));
                                item.setMenu_id(object.getString("menu_id"));
                                item.setStatus(object.getString("status"));
                                item.setAmount(object.getString("amount"));
                                dataList.add(item);
                            }
                            listener.onPayOrderSuccess(dataList, cur_page);
                        } else if (code == 10000) {//token 失效
                            UIUtils.showToast(jsonObject.getString("msg"));
                            listener.onPayOrderTokenError();
                        } else {//异常处理
                            // Other codes only show msg, and no listener callback follows.
                            UIUtils.showToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Any exception, such as one from a missing data array, is printed and the
                        // page is discarded without telling the listener.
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
