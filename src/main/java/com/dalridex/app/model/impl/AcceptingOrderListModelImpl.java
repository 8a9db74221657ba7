/*
 * Fetches the merchant's list of valid serial orders and turns each entry into an OrderItem for
 * AcceptingOrderListListener. The GET call is made inside an RxJava Observable that subscribes on
 * the io scheduler, and the OkHttp Callback emits the raw body once. The observer then parses that
 * body on the Android main thread. Code 0 delivers the list. Code 10000 toasts the server message
 * and signals a token error. Any other code only toasts the message. Failed calls, non-2xx
 * statuses and blank bodies emit nothing, so the listener gets no callback for them.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.listener.AcceptingOrderListListener;
import com.dalridex.app.model.AcceptingOrderListModel;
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

public class AcceptingOrderListModelImpl implements AcceptingOrderListModel {

    /**
     * Only the userToken entry of params is read. It is concatenated into the query string as is,
     * next to a fixed page 1 of 100 rows, so a missing token is sent as the text "null".
     */
    @Override
    public void getAcceptingOrderList(final Map<String,String> params, final AcceptingOrderListListener listener) {

        // subscribeOn(io) runs subscribe, and so the request call, off the caller's thread.
        // observeOn(mainThread, false, 100) hands the body to onNext on the Android main thread,
        // where the toasts and listener calls below run.
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                OkhttpUtil.get("https://api.merchant.example/v1/merchant/serial/valid/list?token=" + params.get("userToken") + "&page=1&perPage=100",
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "failed");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Only a 2xx status with a non-blank body reaches the observer. A
                                // blank body emits neither a value nor completion.
                                if (response.isSuccessful()) {
                                    //从网络中得到的数据
                                    String data = response.body().string();
                                    if (StringUtils.isNotBlank(data)) {

                                        // One value followed by completion, so the observer's
                                        // onNext runs at most once per request.
                                        emitter.onNext(data);//发消息
                                        emitter.onComplete();//消息完成
                                    }
                                } else {
                                    // The unsuccessful response is closed here because its body is
                                    // never read. On the success path, body().string() reads and
                                    // releases the body.
                                    response.close();
                                    UIUtils.setLogInfo("okhttp", "服务器数据异常");
                                }

                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread(), false, 100).
                subscribe(

                        new Observer<String>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String strResult) {

                                if (StringUtils.isNotBlank(strResult)) {

                                    try {

                                        JSONObject jsonObject = JSON.parseObject(strResult);

                                        // getIntValue returns 0 when "code" is absent, so such a
                                        // body takes the success branch. The missing data object
                                        // then throws, and the catch below handles it.
                                        int code=jsonObject.getIntValue("code");


                                        if(code==0) {

                                            JSONObject resultObject = jsonObject.getJSONObject("data");
                                            // The orders sit two levels down: the top-level data
                                            // object holds another field named data, and that
                                            // field is the array.
                                            JSONArray jsonToArr = resultObject.getJSONArray("data");//把data中的数据转成Array

                                            // An empty array still produces an empty list, and
                                            // that list is passed to the listener.
                                            List<OrderItem> orderList = new ArrayList<>();

                                            for (int i = 0; i < jsonToArr.size(); i++) {

                                                JSONObject object = jsonToArr.getJSONObject(i);

                                                OrderItem orderItem = new OrderItem();
                                                orderItem.setId(object.getString("id"));
                                                orderItem.setSerial(object.getString("serial"));
                                                orderItem.setCuid(object.getString("cuid"));
                                                orderItem.setRepastRequireID(object.getString("repastRequireID"));
                                                orderItem.setExpireTime(object.getString("expireTime"));
                                                orderItem.setExpire(object.getString("expire"));

                                                // Every element must carry both the requirements and
                                                // the companyusers objects. If either is missing in
                                                // any element, the exception leaves the loop, and no
                                                // list is delivered, not even the elements already
                                                // built.
                                                JSONObject requirements = object.getJSONObject("requirements");

                                                orderItem.setSubscribePeople(requirements.getString("subscribePeople"));
                                                orderItem.setSubscribeTime(requirements.getString("subscribeTime"));
                                                orderItem.setSubscribeBalcony(requirements.getString("subscribeBalcony"));
                                                orderItem.setRemark(requirements.getString("remark"));
                                                orderItem.setDishName(requirements.getString("dishName"));
                                                JSONObject companyusers = object.getJSONObject("companyusers");

                                                orderItem.setUserName(companyusers.getString("userName"));

                                                // Every item from this request gets type "0". The
                                                // value is fixed here, not read from the response.
                                                orderItem.setType("0");

                                                // The hour is cut from characters 11-12 of
                                                // subscribeTime, matching a yyyy-MM-dd HH:mm layout.
                                                // For a time part of 18:30 this gives 18. A shorter
                                                // or non-numeric value throws, and the whole list is
                                                // dropped.
                                                orderItem.setHourTime(Integer.parseInt(orderItem.getSubscribeTime().substring(11,13)));

                                                // Character 14 is the tens digit of the minutes, so
                                                // minutes 00-09 give 0 and 10-59 give 1. For
                                                // example, 18:05 gives 0 and 18:30 gives 1.
                                                if(orderItem.getSubscribeTime().substring(14,15).equals("0")){//分钟的十位是0就设置为0

                                                    orderItem.setHourTimeCompartor(0);
                                                }else{//否则设置为1

                                                    orderItem.setHourTimeCompartor(1);
                                                }

                                                orderList.add(orderItem);
                                            }

                                            // Runs once, only after every element has parsed, on
                                            // the main thread.
                                            listener.onAcceptingOrderListSuccess(orderList);

                                        }else if(code==10000){//token过期

                                            // For token expiry the server's msg is toasted first,
                                            // and then the listener is told.
                                            UIUtils.showToast(jsonObject.getString("msg"));
                                            listener.onAcceptingOrderListTokenError();

                                        }else{
                                            // Any other non-zero code only shows msg; the listener
                                            // gets no callback.
                                            UIUtils.showToast(jsonObject.getString("msg"));
                                        }

                                    } catch (Exception e) {
                                        // Parse and field errors are only printed, and the
                                        // listener hears nothing.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Left empty, so an exception thrown inside subscribe, which
                            // Observable.create routes here, is ignored without any listener call.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                                //完成
                            }

                        });
    }

}
