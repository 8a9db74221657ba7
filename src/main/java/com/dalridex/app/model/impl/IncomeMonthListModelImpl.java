/*
 * Fetches one page of the merchant's monthly income summaries and passes the rows, with the
 * server's current page, to the listener. The GET is made from an Observable subscribed on the io
 * scheduler. The OkHttp callback emits the body string, and observeOn delivers it to onNext on the
 * Android main thread. There, each element of data.data becomes an IncomeMonthItem in server
 * order. Network failures and non-2xx replies are only logged, and a blank body emits nothing, so
 * the listener is not called in those cases.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.IncomeMonthItem;
import com.dalridex.app.listener.IncomeMonthListListener;
import com.dalridex.app.model.IncomeMonthListModel;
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

public class IncomeMonthListModelImpl implements IncomeMonthListModel {
    @Override
    public void getIncomeMonthList(final Map<String, String> params, final IncomeMonthListListener listener){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkhttpUtil.get("https://api.merchant.example/v2/merchant/my-income-money?token="+params.get("userToken")+"&page="+params.get("page"), new Callback() {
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
                                // getIntValue maps an absent code to 0, so such a reply is parsed
                                // as a success.
                                if (responseCode == 0) { // 成功

                                    JSONObject dataJson = resultJson.getJSONObject("data");
                                    // The page number comes from the reply rather than params; a
                                    // missing current_page reads as 0.
                                    int currentPage = dataJson.getIntValue("current_page");
                                    JSONArray dataArray = dataJson.getJSONArray("data");

                                    List<IncomeMonthItem> incomeMonthItemList = new ArrayList<IncomeMonthItem>();
                                    // An empty data array delivers an empty list with the page
                                    // number. A missing array makes size() throw, and the catch
                                    // below prints it.
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        JSONObject childJson = dataArray.getJSONObject(i);
                                        IncomeMonthItem incomeMonthItem = new IncomeMonthItem();
                                        // Each row keeps its id alongside the date and the three
                                        // amounts, all copied as strings; absent keys leave null.
                                        incomeMonthItem.setId(childJson.getString("id"));
                                        incomeMonthItem.setDate(childJson.getString("date"));
                                        incomeMonthItem.setOrderAmount(childJson.getString("orderAmount"));
                                        incomeMonthItem.setPaidAmount(childJson.getString("paidAmount"));
                                        incomeMonthItem.setMerchIncomeAmount(childJson.getString("merchIncomeAmount"));
                                        incomeMonthItemList.add(incomeMonthItem);
                                    }

                                    listener.onIncomeMonthListSuccess(incomeMonthItemList, currentPage);
                                } else if (responseCode == 10000){
                                    // Code 10000 toasts the server msg and then calls
                                    // onIncomeMonthListTokenError; any other non-zero code only
                                    // toasts.
                                    UIUtils.showToast(resultJson.getString("msg"));
                                    listener.onIncomeMonthListTokenError();
                                } else {
                                    UIUtils.showToast(resultJson.getString("msg"));
                                }

                            } catch (Exception e) {
                                // Any parse or mapping failure, or an exception thrown by the
                                // listener, is printed and otherwise ignored.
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
