/*
 * Fetches one page of income detail rows for a given date and hands them, with the server's
 * current page, to the listener. The GET is issued from an Observable subscribed on the io
 * scheduler. The OkHttp callback emits the non-blank body, and observeOn brings it to onNext on
 * the Android main thread for parsing. Each element of data.data becomes an IncomeInfoItem2,
 * copied field by field as strings in the order the server sent them. Network failures and non-2xx
 * replies only write a log line, so the listener is not called for them.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.IncomeInfoItem2;
import com.dalridex.app.listener.IncomeInfoListener;
import com.dalridex.app.model.IncomeInfoModel;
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

public class IncomeInfoModelImpl implements IncomeInfoModel {
    @Override
    public void getIncomeInfo(final Map<String, String> params, final IncomeInfoListener listener){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkhttpUtil.get("https://api.merchant.example/v2/merchant/my-income-money-detail?token="+params.get("userToken")+"&page="+params.get("page")+"&date="+params.get("date") , new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() reads and closes the body, which is why only the
                            // unsuccessful branch calls close() explicitly.
                            String returnData = response.body().string();
                            // A blank body emits nothing and never completes, so neither onNext
                            // nor the listener runs.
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
                                // A reply lacking a code field reads as 0 through getIntValue and
                                // takes this success branch.
                                if (responseCode == 0) { // 成功

                                    JSONObject dataJson = resultJson.getJSONObject("data");
                                    // The page number is taken from the reply, not from params; an
                                    // absent current_page gives 0.
                                    int currentPage = dataJson.getIntValue("current_page");
                                    JSONArray dataArray = dataJson.getJSONArray("data");

                                    List<IncomeInfoItem2> incomeInfoItemList = new ArrayList<IncomeInfoItem2>();
                                    // An empty data array still delivers an empty list with the
                                    // page number. A missing array makes size() throw, and the
                                    // catch below prints it.
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        IncomeInfoItem2 incomeInfoItem = new IncomeInfoItem2();
                                        JSONObject childJson = dataArray.getJSONObject(i);
                                        incomeInfoItem.setDate(childJson.getString("date"));
                                        incomeInfoItem.setTime_for(childJson.getString("time_for"));
                                        incomeInfoItem.setTime_full(childJson.getString("time_full"));
                                        incomeInfoItem.setOrderAmount(childJson.getString("orderAmount"));
                                        incomeInfoItem.setPaidAmount(childJson.getString("paidAmount"));
                                        incomeInfoItem.setMerchIncomeAmount(childJson.getString("merchIncomeAmount"));
                                        incomeInfoItem.setOrderNum(childJson.getString("orderNum"));
                                        incomeInfoItem.setMyname(childJson.getString("myname"));
                                        incomeInfoItem.setTag(childJson.getString("tag"));
                                        // The reply key tag_color feeds setTagcolor; every other
                                        // key here matches its setter's name, including time_for
                                        // and time_full. Absent keys leave null.
                                        incomeInfoItem.setTagcolor(childJson.getString("tag_color"));
                                        incomeInfoItemList.add(incomeInfoItem);
                                    }

                                    listener.onIncomeInfoSuccess(incomeInfoItemList, currentPage);
                                } else if (responseCode == 10000){
                                    // The toast is shown before onIncomeInfoTokenError; other
                                    // non-zero codes only toast.
                                    UIUtils.showToast(resultJson.getString("msg"));
                                    listener.onIncomeInfoTokenError();
                                } else {
                                    UIUtils.showToast(resultJson.getString("msg"));
                                }

                            } catch (Exception e) {
                                // Parse errors, a missing data object and exceptions from the
                                // listener end here and are only printed.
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
