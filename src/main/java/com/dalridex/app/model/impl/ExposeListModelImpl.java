/*
 * Fetches one page of the merchant's paid list with a GET and hands the parsed rows, plus the
 * server's current page number, to the listener. The request runs from an Observable subscribed on
 * the io scheduler. The OkHttp callback emits the raw body, and observeOn delivers it to onNext on
 * the Android main thread. onNext maps each element of data.data into an ExposeItem, keeping
 * server order. Network failures, non-2xx replies and blank bodies are only logged or dropped, so
 * no listener method runs for them.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.ExposeItem;
import com.dalridex.app.listener.ExposeListListener;
import com.dalridex.app.model.ExposeListModel;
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

public class ExposeListModelImpl implements ExposeListModel {
    @Override
    public void getExposeList(final Map<String, String> params, final ExposeListListener listener){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkhttpUtil.get("https://api.merchant.example/v2/merchant/paid/lists?token="+params.get("userToken")+"&page="+params.get("page"), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() consumes and closes the body, so only the unsuccessful
                            // branch calls close().
                            String returnData = response.body().string();
                            // A blank body emits nothing, so onNext never runs and the listener
                            // stays silent.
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
                                // A reply with no code field reads as 0 through getIntValue and is
                                // parsed as a success.
                                if (responseCode == 0) { // 成功

                                    JSONObject dataJson = resultJson.getJSONObject("data");
                                    // The page number comes from the reply, not from params, so
                                    // the listener sees the page the server returned; a missing
                                    // value reads as 0.
                                    int currentPage = dataJson.getIntValue("current_page");
                                    JSONArray dataArray = dataJson.getJSONArray("data");

                                    List<ExposeItem> exposeItemList = new ArrayList<ExposeItem>();
                                    // An empty data array still delivers an empty list with the
                                    // page number. A missing array makes size() throw, which the
                                    // catch below prints.
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        JSONObject childJson = dataArray.getJSONObject(i);
                                        ExposeItem exposeItem = new ExposeItem();
                                        // Every field is copied as a string; absent keys leave
                                        // null on the item.
                                        exposeItem.setDate(childJson.getString("date"));
                                        exposeItem.setOrderAmount(childJson.getString("orderAmount"));
                                        exposeItem.setPaidAmount(childJson.getString("paidAmount"));
                                        exposeItem.setMerchIncomeAmount(childJson.getString("merchIncomeAmount"));
                                        exposeItem.setLabel(childJson.getString("label"));
                                        exposeItem.setColor(childJson.getString("color"));

                                        exposeItemList.add(exposeItem);
                                    }

                                    listener.onExposeListSuccess(exposeItemList, currentPage);
                                } else if (responseCode == 10000){
                                    // Here the toast comes before onExposeListTokenError, the
                                    // reverse of the order in the dish-category model.
                                    UIUtils.showToast(resultJson.getString("msg"));
                                    listener.onExposeListTokenError();
                                } else {
                                    UIUtils.showToast(resultJson.getString("msg"));
                                }

                            } catch (Exception e) {
                                // Any failure while parsing or mapping, including one thrown by
                                // the listener, is printed and otherwise ignored.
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
