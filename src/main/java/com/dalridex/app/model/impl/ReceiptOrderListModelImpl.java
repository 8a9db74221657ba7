/*
 * Fetches one page of receipt orders and hands them, with the page number the server reports, to a
 * ReceiptOrderListListener on the Android main thread. getReceiptOrderList builds a GET URL from
 * the token and paging values. The OkhttpUtil callback pushes the raw body into an RxJava
 * Observable run on the IO scheduler, and emits nothing when the request fails, the status is not
 * 2xx or the text is blank. The Observer parses the JSON: code 0 maps the nested data array to
 * IncomeInfoItem objects, 10000 shows the message and reports a token error, and other codes only
 * show the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.IncomeInfoItem;
import com.dalridex.app.listener.ReceiptOrderListListener;
import com.dalridex.app.model.ReceiptOrderListModel;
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
 * 收款订单（扫码支付）列表model实现类：取一页IncomeInfoItem，在主线程交给ReceiptOrderListListener
 */
public class ReceiptOrderListModelImpl implements ReceiptOrderListModel {
    /**
     * Expects userToken, page and perPage in params, concatenated into the query as given.
     */
    @Override
    public void getReceiptOrderList(final Map<String, String> params, final ReceiptOrderListListener listener) {
        // create adapts the callback-based call to a stream. An exception thrown inside subscribe
        // ends at the empty onError.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // page and perPage are strings taken from the map unchecked. For page "2" and
                // perPage "20", the query ends in &page=2&perPage=20.
                OkhttpUtil.get("https://api.merchant.example/v2/merchant/receipt/lists?token=" + params.get("userToken") + "&page=" + params.get("page") + "&perPage=" + params.get("perPage"), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is only logged and emits nothing, so the listener is
                        // never called.
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Non-2xx statuses skip the body and fall to the else branch.
                        if (response.isSuccessful()) {
                            // string() buffers the whole body and closes it.
                            String returnData = response.body().string();
                            if (StringUtils.isNotBlank(returnData)) {
                                // One value, then completion, so each call delivers at most one
                                // page.
                                emitter.onNext(returnData);
                                emitter.onComplete();
                            }
                        } else {
                            // The unread response is closed here to release it.
                            response.close();
                            UIUtils.setLogInfo("okhttp", "服务器数据异常");
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())                   // 指定被观察者 的线程--->生产事件的线程
                .observeOn(AndroidSchedulers.mainThread(), false, 100)     //观察 响应后的线程，即消费事件的线程。
                .subscribe(new Observer<String>() {
                    // The Disposable is not stored, so nothing here can cancel this chain.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Runs on the main thread because of observeOn, so the toasts and listener
                    // callbacks run there.
                    @Override
                    public void onNext(String value) {
                        if (StringUtils.isNotBlank(value)) {
                            try {
                                JSONObject resultJson = JSON.parseObject(value);
                                //接收服务器返回的数据
                                int responseCode = resultJson.getIntValue("code");
                                // Only 0 leads to the list. A missing code also reads as 0 through
                                // getIntValue.
                                if (responseCode == 0) { // 成功

                                    // The payload is nested: data holds current_page and an inner
                                    // data array of orders.
                                    JSONObject dataJson = resultJson.getJSONObject("data");
                                    // getIntValue yields 0 when current_page is absent, so the
                                    // listener then receives page 0.
                                    int currentPage = dataJson.getIntValue("current_page");
                                    // If data or the inner array is missing, the null dereference
                                    // throws and the catch swallows it, so neither success nor
                                    // error is reported.
                                    JSONArray dataArray = dataJson.getJSONArray("data");

                                    List<IncomeInfoItem> incomeInfoItemList = new ArrayList<IncomeInfoItem>();
                                    // Items keep the server's order. An empty array gives an empty
                                    // list that still goes to onReceiptOrderListSuccess.
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        JSONObject childJson = dataArray.getJSONObject(i);
                                        IncomeInfoItem incomeInfoItem = new IncomeInfoItem();
                                        // 金额(payCount、amount)单位为分，均按字符串保存
                                        incomeInfoItem.setSuid(childJson.getString("suid"));
                                        // Every field is copied with getString, so a numeric
                                        // amount such as 1500 arrives as the text "1500", with no
                                        // conversion.
                                        incomeInfoItem.setOrderID(childJson.getString("orderID"));
                                        incomeInfoItem.setCuid(childJson.getString("cuid"));
                                        incomeInfoItem.setPayCount(childJson.getString("payCount"));
                                        incomeInfoItem.setCreateAt(childJson.getString("createAt"));
                                        incomeInfoItem.setOrderNum(childJson.getString("orderNum"));
                                        incomeInfoItem.setUserName(childJson.getString("userName"));
                                        incomeInfoItem.setAmount(childJson.getString("amount"));
                                        incomeInfoItem.setScan(childJson.getString("scan"));

                                        incomeInfoItemList.add(incomeInfoItem);
                                    }

                                    // Passes the list together with current_page as read from the
                                    // response, not the page value that was requested.
                                    listener.onReceiptOrderListSuccess(incomeInfoItemList, currentPage);
                                } else if (responseCode == 10000) {//token过期
                                    // The server's msg is shown before the token-error callback.
                                    UIUtils.showToast(resultJson.getString("msg"));
                                    listener.onReceiptOrderListTokenError();
                                } else {
                                    // Other nonzero codes end with the toast, and the listener
                                    // gets no call.
                                    UIUtils.showToast(resultJson.getString("msg"));
                                }

                            } catch (Exception e) {
                                // Parse and null errors are only printed, and no callback follows.
                                e.printStackTrace();
                            }

                        }
                    }

                    // Empty, so errors from subscribe are dropped without reaching the listener.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
