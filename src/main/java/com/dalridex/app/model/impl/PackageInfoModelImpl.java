/*
 * Loads the full detail of one package, identified by meal_id, and passes it with its dish rows to
 * a PackageInfoListener. An HTTP GET runs inside Observable.create, and its callback forwards the
 * raw text through the emitter. The observer on the main thread parses that text into a
 * PackageInfoItem and a list of PackageDishItem. When is_bargain is "1", the item's bargain_num
 * and user_count are overwritten before the listener sees it. Failures other than an expired token
 * surface only as toasts, log lines or printed stack traces.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.PackageDishItem;
import com.dalridex.app.domain.PackageInfoItem;
import com.dalridex.app.listener.PackageInfoListener;
import com.dalridex.app.model.PackageInfoModel;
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

public class PackageInfoModelImpl implements PackageInfoModel {
    @Override
    public void getPackageInfo(final Map<String, String> params, final PackageInfoListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // meal_id and the token are appended without encoding, and a missing key becomes
                // the literal text null.
                OkhttpUtil.get("https://api.example/v1/merchant/meal/detail?token="+params.get("userToken")+"&meal_id="+params.get("meal_id"), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The failure is only logged and nothing reaches the emitter, so the
                        // observer, and hence the listener, never hears of it.
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A successful reply with a blank body emits nothing, leaving the request
                        // without any outcome. An unsuccessful one is closed explicitly, since its
                        // body is never read.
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

            // Delivered on the Android main thread by observeOn (delayError false, buffer 100), so
            // toasts and listener calls here run on the UI thread.
            @Override
            public void onNext(String s) {
                if (StringUtils.isNotBlank(s)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(s);
                        // A reply with no code field reads as 0 through getIntValue and is handled
                        // as success.
                        int code = jsonObject.getIntValue("code");
                        if (code == 0) {//成功时处理
                            JSONObject data = jsonObject.getJSONObject("data");
                            PackageInfoItem item = new PackageInfoItem();
                            // Every field is copied as a string, including the numeric counters
                            // and timestamps, and getString on an absent key gives null.
                            item.setId(data.getString("id"));
                            item.setStore_id(data.getString("store_id"));
                            item.setTitle(data.getString("title"));
                            item.setPrice(data.getString("price"));
                            item.setMin_price(data.getString("min_price"));
                            item.setCreated_at(data.getString("created_at"));
                            item.setUpdated_at(data.getString("updated_at"));
                            item.setStatus(data.getString("status"));
                            item.setIs_top(data.getString("is_top"));
                            item.setBargain_num(data.getString("bargain_num"));
                            item.setPrice_count(data.getString("price_count"));
                            item.setUser_count(data.getString("user_count"));
                            item.setPay_count(data.getString("pay_count"));
                            item.setBargain_count(data.getString("bargain_count"));
                            item.setIs_bargain(data.getString("is_bargain"));
                            // Only the exact string "1" triggers the override; any other value,
                            // such as "0", leaves the counters as the server sent them.
                            if (item.getIs_bargain().equals("1")){//is_bargain 为 1 时，砍价数和参与人数置零
                                item.setBargain_num("0");
                                item.setUser_count("0");
                            }
                            // Dish rows come from content in server order: title goes to the dish
                            // name, and num and price are copied unchanged.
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
                            listener.onPackageInfoSuccess(item, list);
                        } else if (code == 10000) {//token 失效
                            UIUtils.showToast(jsonObject.getString("msg"));
                            listener.onPackageInfoTokenError();
                        } else {//异常处理
                            UIUtils.showToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Any exception while parsing, for instance from a missing data or content
                        // object, is printed and dropped without a listener call.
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
