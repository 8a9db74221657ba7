/*
 * Loads today's orders from the merchant API and hands them to the listener as OrderItem objects.
 * getTodayOrderList builds start and end times covering the current local day and puts them, with
 * the userToken, into a GET query. The OkHttp callback emits the non-blank body into an RxJava
 * Observable. On the Android main thread, onNext parses the JSON, maps each order in data.data to
 * an OrderItem, derives the hour and a minute flag from subscribeTime, and passes the list to
 * onTodayOrderListSuccess. Code 10000 shows msg and calls onTodayOrderListTokenError, while other
 * nonzero codes only show msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.listener.TodayOrderListListener;
import com.dalridex.app.model.TodayOrderListModel;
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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class TodayOrderListModelImpl implements TodayOrderListModel {
    @Override
    public void getTodayOrderList(Map<String, String> params, final TodayOrderListListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                //在子线程执行
                Calendar cal = Calendar.getInstance();   // 新建日历、基于系统时间的它的默认时区和语言环境获得一个日历
                int year = cal.get(cal.YEAR); // 获得年
                // Calendar.MONTH counts from 0, hence the +1.
                int month = cal.get(cal.MONTH) + 1; // 获得月
                int day = cal.get(cal.DAY_OF_MONTH); // 获得月中的第几天
                // Both bounds share the same date part, with month and day zero-padded to two
                // digits (month 3 and day 7 become "03" and "07"). They differ only in the fixed
                // time of day, so the range spans the whole current day in the device's default
                // time zone. Formatting uses a fixed locale rather than the device default.
                String startTime =String.format(Locale.CHINA,"%d-%02d-%02d %s",year,month,day,"00:00:00");
                String endTime =String.format(Locale.CHINA,"%d-%02d-%02d %s",year,month,day,"23:59:59");
                // page=1, perPage=100 and type=1 are fixed, so one request is made for page 1 with
                // perPage 100. startTime and endTime are appended exactly as built.
                OkhttpUtil.get("https://api.merchant.example/v1/merchant/order/list?token="+
                                params.get("userToken")+"&page=1&perPage=100&type=1"+
                                "&startTime="+startTime+"&endTime="+endTime,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A failure is only logged, and no callback reaches the listener.
                                UIUtils.setLogInfo("okhttp","failed");
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A non-2xx response is closed and logged, and a blank body is
                                // dropped. Either way onNext does not run.
                                if (response.isSuccessful()) {
                                    String str = response.body().string();
                                    if (StringUtils.isNotBlank(str)) {  //通知observer
                                        emitter.onNext(str);
                                        emitter.onComplete();
                                    }
                                } else {
                                    response.close();
                                    UIUtils.setLogInfo("okhttp","服务器数据异常");
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()) //执行在IO线程
                .observeOn(AndroidSchedulers.mainThread(), false, 100) //UI,Android特有
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String string) {
                        if (StringUtils.isNotBlank(string)){
                            try{
                                JSONObject jsonObject = JSON.parseObject(string);
                                int code = jsonObject.getIntValue("code");
                                if (code==0){
                                    JSONObject dataOuterJson = jsonObject.getJSONObject("data");
                                    // Orders sit in a nested array: the top-level data object
                                    // holds its own data array.
                                    JSONArray dataInnerArray = dataOuterJson.getJSONArray("data");
                                    List<OrderItem> mTodayPreorderItem = new ArrayList<>();
                                    for(int i = 0; i < dataInnerArray.size(); i++){
                                        JSONObject orderInObject = dataInnerArray.getJSONObject(i);
                                        OrderItem orderItem = new OrderItem();
                                        orderItem.setId(orderInObject.getString("order_id"));
                                        orderItem.setSerial(orderInObject.getString("serial"));
                                        orderItem.setCuid(orderInObject.getString("cuid"));
                                        orderItem.setRepastRequireID(orderInObject.getString("repastRequireID"));
                                        orderItem.setOrderNum(orderInObject.getString("orderNum"));
                                        orderItem.setCreateAt(orderInObject.getString("createAt"));
                                        orderItem.setSubscribePeople(orderInObject.getString("subscribePeople"));
                                        orderItem.setSubscribeTime(orderInObject.getString("subscribeTime"));
                                        orderItem.setSubscribeBalcony(orderInObject.getString("subscribeBalcony"));
                                        orderItem.setRemark(orderInObject.getString("remark"));
                                        orderItem.setDishName(orderInObject.getString("dishName"));
                                        JSONObject companyusersInObject = orderInObject.getJSONObject("companyusers");
                                        orderItem.setUserName(companyusersInObject.getString("userName"));
                                        orderItem.setMobile(companyusersInObject.getString("mobile"));
                                        // Every order built here gets type "2", whatever the
                                        // response contains.
                                        orderItem.setType("2");
                                        // subscribeTime is read as shaped like "yyyy-MM-dd
                                        // HH:mm:ss", so characters 11-12 are the hour. For
                                        // example, a time ending "18:30:00" gives hourTime 18.
                                        orderItem.setHourTime(Integer.parseInt(orderItem.getSubscribeTime().substring(11,13)));
                                        // Character 14 is the tens digit of the minutes, so
                                        // minutes 00-09 give comparator 0 and minutes 10 and up
                                        // give 1. For example, 18:05 gives 0 and 18:30 gives 1. A
                                        // subscribeTime shorter than 15 characters, or with a
                                        // non-numeric hour, throws, and the catch drops the whole
                                        // list.
                                        if(orderItem.getSubscribeTime().substring(14,15).equals("0")){
                                            orderItem.setHourTimeCompartor(0);
                                        }else{
                                            orderItem.setHourTimeCompartor(1);
                                        }
                                        mTodayPreorderItem.add(orderItem);
                                    }
                                    listener.onTodayOrderListSuccess(mTodayPreorderItem);

                                } else if(code==10000){
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    listener.onTodayOrderListTokenError();
                                }else {
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                            }catch (Exception e){
                                // Any exception, including one from a single bad order, ends here.
                                // The listener gets neither the partial list nor an error.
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
