/*
 * Fetches the merchant's package list and returns it to a PackageListListener as PackageListItem
 * objects. The GET is built with the OkHttpUtils GetBuilder, and every failure is routed to
 * onPackageListListError. Request errors travel through emitter.onError to the observer's onError,
 * while non-zero codes and parse exceptions call it directly from onNext. An expired token gets
 * its own callback, and a successful reply yields the whole list in one call.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.PackageListItem;
import com.dalridex.app.listener.PackageListListener;
import com.dalridex.app.model.PackageListModel;
import com.dalridex.app.utils.UIUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

public class PackageListModelImpl implements PackageListModel {
    @Override
    public void getPackageList(final Map<String,String> params, final PackageListListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                // addParams attaches the token as a query parameter. The is_bargain filter is
                // added only when params holds that entry; otherwise the list is requested without
                // it.
                GetBuilder getBuilder = OkHttpUtils.get().url("https://api.example/v1/merchant/meal/list");
                getBuilder.addParams("token", params.get("userToken"));
                if (params.get("is_bargain") != null) {
                    getBuilder.addParams("is_bargain", params.get("is_bargain"));
                }
                getBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A request error is logged and passed on as a list error.
                        UIUtils.setLogInfo("okhttp", "failed");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A blank response neither emits, completes nor errors, so the listener
                        // receives no callback in that case.
                        if (StringUtils.isNotBlank(response)) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Runs on the main thread because of observeOn (delayError false, buffer 100).
                    @Override
                    public void onNext(String s) {
                        if (StringUtils.isNotBlank(s)) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(s);
                                int code = jsonObject.getIntValue("code");
                                if (code == 0) {//成功时处理
                                    // The items sit two levels down, under data.data. If either
                                    // level is missing, the resulting exception lands in the catch
                                    // below.
                                    JSONArray data = jsonObject.getJSONObject("data").getJSONArray("data");
                                    List<PackageListItem> list = new ArrayList<>();
                                    // The loop keeps server order, and an empty array gives an
                                    // empty list that is still passed to onPackageListSuccess.
                                    for (int i = 0; i < data.size(); i++) {
                                        JSONObject object = data.getJSONObject(i);
                                        PackageListItem packageListItem = new PackageListItem();
                                        packageListItem.setId(object.getString("id"));
                                        packageListItem.setStore_id(object.getString("store_id"));
                                        packageListItem.setTitle(object.getString("title"));
                                        packageListItem.setStatus(object.getString("status"));
                                        packageListItem.setIs_top(object.getString("is_top"));
                                        // The desc field is filled from the is_bargain value, not
                                        // from a description key.
                                        packageListItem.setDesc(object.getString("is_bargain"));
                                        packageListItem.setShare_title(object.getString("share_title"));
                                        packageListItem.setMin_price(object.getString("min_price"));
                                        packageListItem.setPrice(object.getString("price"));
                                        list.add(packageListItem);
                                    }
                                    listener.onPackageListSuccess(list);
                                } else if (code == 10000) {//token 失效
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    listener.onPackageListTokenError();
                                } else {//异常处理
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    // Unlike the token case, any other non-zero code both shows
                                    // msg and reports a list error.
                                    listener.onPackageListListError();
                                }
                            } catch (Exception e) {
                                // Parse failures print the trace and then report a list error, so
                                // every failure path that reaches onNext ends in a listener call.
                                e.printStackTrace();
                                listener.onPackageListListError();
                            }
                        }
                    }

                    // Receives the exception forwarded by the request's onError through the
                    // emitter.
                    @Override
                    public void onError(Throwable e) {
                        listener.onPackageListListError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
