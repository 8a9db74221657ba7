/*
 * Sends one dish's fields to the menu dish edit endpoint as a form POST and returns the saved
 * dish, plus a list position hint, to a listener. getDishItemAdd runs the request inside an RxJava
 * Observable on the io scheduler and parses the reply on the Android main thread. On code 0 it
 * builds a DishItem from "data", marks it "1" or "-1" from its status, and picks resetPos from the
 * request's status and id. Code 10000 calls the token-error callback; other codes toast the server
 * message, and failures or parse errors end silently.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.DishItem;
import com.dalridex.app.listener.DishItemAddListener;
import com.dalridex.app.model.DishItemAddModel;
import com.dalridex.app.utils.ConstantUtil;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Stateless; the params map is read both when building the form and again when the response is
 * parsed.
 */
public class DishItemAddModelImpl implements DishItemAddModel {
    @Override
    public void getDishItemAdd(final Map<String, String> params, final DishItemAddListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String url = "https://api.merchant-service.example/v1/merchant/store/menu/dish/edit";
                // The form carries token, type_id, title, status, price and url taken from params,
                // with "userToken" sent as "token".
                FormBody.Builder postData = new FormBody.Builder();
                postData.add("token", params.get("userToken"));
                postData.add("type_id", params.get("type_id"));
                postData.add("title", params.get("title"));
                postData.add("status", params.get("status"));
                postData.add("price", params.get("price"));
                postData.add("url", params.get("url"));
                // id is sent only when it is non-blank, so a blank or absent id leaves the field
                // out of the form.
                if (StringUtils.isNotBlank(params.get("id"))) {
                    postData.add("id", params.get("id"));
                }
                OkhttpUtil.post(url, postData, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 失败回调
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //根据服务器返回的数据进行相应的处理
                        if (response.isSuccessful()) {
                            // string() reads and closes the body; a blank body emits nothing.
                            final String respData = response.body().string();
                            if (StringUtils.isNotBlank(respData)) {
                                emitter.onNext(respData);
                                emitter.onComplete();
                            }
                        } else {
                            // Closing releases the unread body of an unsuccessful response before
                            // logging.
                            response.close();
                            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String t) {
                if (StringUtils.isNotBlank(t)) {
                    try {
                        JSONObject serverData = JSON.parseObject(t);
                        // getIntValue treats a missing "code" as 0, sending such a body down the
                        // success path.
                        int code = serverData.getIntValue("code");
                        if (code == 0) {
                            // 获取数组里的第一个值就是展示的图片
                            JSONObject dishData = serverData.getJSONObject("data");
                            DishItem item = new DishItem();
                            item.setId(dishData.getString("id"));
                            item.setName(dishData.getString("title"));
                            // A missing "pic" array makes pic null and throws on size(), which the
                            // catch swallows; an empty array gives an empty image string.
                            JSONArray pic = dishData.getJSONArray("pic");
                            if(pic.size() > 0)
                            {
                                item.setImg(pic.getString(0));
                            }else{
                                item.setImg("");
                            }
                            item.setPrice(dishData.getString("price"));
                            item.setSort(dishData.getString("sort"));
                            item.setType_id(dishData.getString("type_id"));
                            item.setStore_id(dishData.getString("store_id"));
                            item.setStatus(dishData.getString("status"));
                            item.setVersion(dishData.getString("version"));
                            // 类型
                            item.setType("1");
                            // equals is called on the returned status, so a missing status throws
                            // here and ends in the catch block.
                            if (item.getStatus().equals("0")) {
                                item.setType("-1");
                            }
                            // resetPos is derived from the request, not the reply: status "1" with
                            // a non-blank id gives 2, status "1" without an id stays 1, status "2"
                            // gives 3, and any other status keeps 1.
                            int resetPos = 1;
                            if(params.get("status").equals("1"))
                            {
                                if(StringUtils.isNotBlank(params.get("id")))
                                {
                                    resetPos = 2;
                                }
                            }else if(params.get("status").equals("2"))
                            {
                                resetPos = 3;
                            }
                            listener.onDishItemAddSuccess(item, resetPos);

                        } else if (code == 10000) {
                            // For code 10000 the listener is told first and the server message is
                            // toasted after.
                            listener.onDishItemAddTokenError();
                            UIUtils.showToast(serverData.getString("msg"));
                        } else {
                            UIUtils.showToast(serverData.getString("msg"));
                        }
                    } catch (Exception e) {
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
