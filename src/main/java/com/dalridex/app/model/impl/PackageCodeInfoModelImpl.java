/*
 * Fetches the detail of one paid package order, identified by bargain_id, and hands it to a
 * PackageCodeInfoListener. The request is started inside Observable.create, and the HTTP callback
 * pushes the raw response text into the emitter. observeOn then moves delivery to the Android main
 * thread, where onNext parses the JSON into a PackageCodeInfoItem plus a list of PackageDishItem
 * rows. The listener hears only of success or an expired token; every other outcome ends in a
 * toast, a log line or a printed stack trace.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.PackageCodeInfoItem;
import com.dalridex.app.domain.PackageDishItem;
import com.dalridex.app.listener.PackageCodeInfoListener;
import com.dalridex.app.model.PackageCodeInfoModel;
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

public class PackageCodeInfoModelImpl implements PackageCodeInfoModel {
    @Override
    public void getPackageCodeInfo(final Map<String, String> params, final PackageCodeInfoListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The token and bargain_id are joined into the query string as they are, without
                // encoding, and a key absent from params turns into the text null.
                OkhttpUtil.get("https://api.example/v1/merchant/meal/order/detail?token="+params.get("userToken")+"&bargain_id="+params.get("bargain_id"), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure is only logged: the emitter never fires, so neither
                        // the observer nor the listener gets any call.
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read with string(), which consumes and closes it. Only a
                        // non-blank body is emitted, followed by onComplete, so a blank successful
                        // reply also produces no callback.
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

            // observeOn with delayError false and a buffer of 100 runs this on the main thread, so
            // toasts and listener calls are made here directly.
            @Override
            public void onNext(String s) {
                if (StringUtils.isNotBlank(s)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(s);
                        // getIntValue yields 0 when code is absent, so a reply without a code
                        // takes the success branch.
                        int code = jsonObject.getIntValue("code");
                        if (code == 0) {//成功时处理
                            JSONObject data = jsonObject.getJSONObject("data");
                            PackageCodeInfoItem item = new PackageCodeInfoItem();
                            item.setTitle(data.getString("title"));
                            item.setMeal_id(data.getString("meal_id"));
                            item.setBargain_id(data.getString("bargain_id"));
                            item.setCode(data.getString("code"));
                            item.setCode_status(data.getString("code_status"));
                            item.setOrder_num(data.getString("order_num"));
                            item.setMobile(data.getString("mobile"));
                            item.setPayTime(data.getString("payTime"));
                            item.setAmount(data.getString("amount"));

                            // Each element of content becomes one PackageDishItem: its title is
                            // stored as the dish name, and num and price are copied as strings.
                            JSONArray content = data.getJSONArray("content");
                            List<PackageDishItem> list = new ArrayList<>();
                            for (int i = 0; i < content.size(); i++) {
                                JSONObject object = content.getJSONObject(i);
                                PackageDishItem packageDishItem = new PackageDishItem();
                                packageDishItem.setName(object.getString("title"));
                                packageDishItem.setNum(object.getString("num"));
                                packageDishItem.setPrice(object.getString("price"));
                                list.add(packageDishItem);
                            }
                            listener.onPackageCodeInfoSuccess(item, list);
                        } else if (code == 10000) {//token 失效
                            UIUtils.showToast(jsonObject.getString("msg"));
                            listener.onPackageCodeInfoTokenError();
                        } else {//异常处理
                            // Other codes only show the server's msg, and the listener gets no
                            // callback.
                            UIUtils.showToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Any parse or null-access failure, for example a missing data or content
                        // field, is printed and swallowed here, and the listener is not told.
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
