/*
 * Fetches one page of merchant orders with the fixed filter type=3 and hands them to a
 * RefundOrderListListener as OrderManagerItem objects. getRefundOrderList wraps an OkhttpUtil GET
 * in an RxJava Observable: the subscribe body builds the URL from the params map on the io
 * scheduler, the OkHttp Callback pushes the raw reply body into the emitter, and the Observer
 * parses it on the Android main thread. Reply code 0 yields the item list plus current_page, 10000
 * shows the message and reports a token error, and any other code only shows the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.RefundOrderListListener;
import com.dalridex.app.model.RefundOrderListModel;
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

public class RefundOrderListModelImpl implements RefundOrderListModel {
    @Override
    public void getRefundOrderList(final Map<String,String> params, final RefundOrderListListener listener) {
        //创建一个被观察者
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Read from the caller's map with no check; a missing key is concatenated as the
                // text "null", so an absent page gives "&page=null".
                String userToken = params.get("userToken");
                String page = params.get("page");
                String perPage = params.get("perPage");
                // Values go into the query string unencoded, and type=3 is fixed here rather than
                // taken from params.
                String url = "https://api.example/v1/merchant/order/list?token="+userToken+"&page="+page+"&perPage="+perPage+"&type=3";
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Only a log line is written; the emitter gets no signal, so the listener
                        // receives no call for a request that did not complete.
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            // string() reads the whole body into memory at once.
                            String result = response.body().string();
                            // A blank body emits nothing and does not complete the stream, so the
                            // listener is not called.
                            if (StringUtils.isNotBlank(result)){
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }else{
                            // The body is not read on this branch, so the response is closed here
                            // to release it.
                            response.close();
                            UIUtils.setLogInfo("okhttp", "服务器数据异常");
                        }
                    }
                });
            }
        });
        //创建一个观察者
        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                if (StringUtils.isNotBlank(value)){
                    try{
                        // Parsing runs inside the try, so malformed JSON ends up in the catch
                        // below instead of reaching the listener.
                        JSONObject json = JSON.parseObject(value);
                        int code = json.getIntValue("code");
                        if (code == 0){
                            JSONObject data = json.getJSONObject("data");
                            int current_page = data.getIntValue("current_page");
                            // The orders sit in data.data next to current_page; an empty array
                            // still yields an empty list and a success call.
                            JSONArray infoArray = data.getJSONArray("data");
                            List<OrderManagerItem> itemList = new ArrayList<>();
                            for (int i = 0; i < infoArray.size(); i++) {
                                JSONObject infoObject = infoArray.getJSONObject(i);
                                OrderManagerItem orderManagerItem = new OrderManagerItem();
                                orderManagerItem.setId(infoObject.getString("order_id"));
                                orderManagerItem.setRepastRequireID(infoObject.getString("repastRequireID"));
                                orderManagerItem.setOrderNum(infoObject.getString("orderNum"));
                                orderManagerItem.setSerial(infoObject.getString("serial"));
                                orderManagerItem.setCuid(infoObject.getString("cuid"));
                                orderManagerItem.setCreateAt(infoObject.getString("createAt"));
                                orderManagerItem.setSubscribePeople(infoObject.getString("subscribePeople"));
                                orderManagerItem.setSubscribeTime(infoObject.getString("subscribeTime"));
                                orderManagerItem.setSubscribeBalcony(infoObject.getString("subscribeBalcony"));
                                orderManagerItem.setRemark(infoObject.getString("remark"));
                                orderManagerItem.setPayCount(infoObject.getString("payCount"));
                                // The reply field updateAt, not a pay-specific field, fills the
                                // pay create time.
                                orderManagerItem.setPayCreateAt(infoObject.getString("updateAt"));
                                orderManagerItem.setMenu_id(infoObject.getString("menu_id"));
                                orderManagerItem.setStatus(infoObject.getString("status"));
                                orderManagerItem.setAmount(infoObject.getString("amount"));
                                orderManagerItem.setDishName(infoObject.getString("dishName"));
                                JSONObject userInfo = infoObject.getJSONObject("companyusers");
                                orderManagerItem.setUserName(userInfo.getString("userName"));
                                orderManagerItem.setMobile(userInfo.getString("mobile"));
                                itemList.add(orderManagerItem);
                            }
                            // The page number is passed back as sent by the server, so the caller
                            // can tell which page the list belongs to.
                            listener.onRefundOrderListSuccess(itemList,current_page);
                        }else if (code == 10000){
                            UIUtils.showToast(json.getString("msg"));
                            // The message toast is shown before the listener hears of the token
                            // error.
                            listener.onRefundOrderListTokenError();
                        }else{
                            UIUtils.showToast(json.getString("msg"));
                        }
                    }catch (Exception e){
                        // The catch also covers exceptions thrown from the listener callbacks
                        // above; all are only printed.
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
        };
        //建立联系
        observable
                .subscribeOn(Schedulers.io())//指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread(),false,100)//指定观察者的线程
                .subscribe(observer);
    }
}
