/*
 * Loads the dishes of one menu type for the current token and hands them to a listener as a list
 * of DishItem. getDishItemList issues an HTTP GET inside an RxJava Observable on the io scheduler,
 * emits the body once, and parses it on the Android main thread. Each element of the "data" array
 * becomes one DishItem whose image is the first picture and whose type is "-1" when its status is
 * "0", otherwise "1". Code 10000 calls the token-error callback; other non-zero codes toast the
 * server message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.DishItem;
import com.dalridex.app.listener.DishItemListListener;
import com.dalridex.app.model.DishItemListModel;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Stateless; each call creates its own request, observer and result list.
 */
public class DishItemListModelImpl implements DishItemListModel {
    @Override
    public void getDishItemList(final Map<String, String> params, final DishItemListListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // token and type_id are concatenated into the query string from params under
                // "userToken" and "type_id".
                String url = "https://api.merchant-service.example/v1/merchant/store/menu/dish/list?token="+params.get("userToken")+"&type_id="+params.get("type_id");
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 失败回调
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //根据服务器返回的数据进行相应的处理
                        if (response.isSuccessful()) {
                            // string() consumes and closes the body; if it is blank the emitter is
                            // never fed.
                            final String respData = response.body().string();
                            if (StringUtils.isNotBlank(respData)) {
                                emitter.onNext(respData);
                                emitter.onComplete();
                            }
                        } else {
                            // The body of a non-successful response is closed unread and a shared
                            // error message is logged.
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
                        // A missing "code" reads as 0 with getIntValue and enters the success
                        // branch.
                        int code = serverData.getIntValue("code");
                        if (code == 0) {
                            JSONArray dishData = serverData.getJSONArray("data");
                            // The list is built fully before the listener is called, so the
                            // listener receives all items or none.
                            final List<DishItem> itemList = new ArrayList<>();
                            // An empty "data" array yields an empty list that is still delivered
                            // to onDishItemListSuccess.
                            for (int i = 0; i < dishData.size(); i++) {
                                JSONObject item = dishData.getJSONObject(i);
                                DishItem tmp = new DishItem();
                                tmp.setId(item.getString("id"));
                                tmp.setName(item.getString("title"));
                                // A missing "pic" array throws on size(); the catch then drops the
                                // whole list, not just this item.
                                JSONArray pic = item.getJSONArray("pic");
                                if(pic.size() > 0)
                                {
                                    tmp.setImg(pic.getString(0));
                                }else{
                                    tmp.setImg("");
                                }
                                tmp.setPrice(item.getString("price"));
                                tmp.setSort(item.getString("sort"));
                                tmp.setType_id(item.getString("type_id"));
                                tmp.setStore_id(item.getString("store_id"));
                                tmp.setStatus(item.getString("status"));
                                tmp.setVersion(item.getString("version"));
                                // 类型
                                tmp.setType("1");
                                // A missing status on any element throws here and likewise aborts
                                // the whole list.
                                if (tmp.getStatus().equals("0")) {
                                    tmp.setType("-1");
                                }
                                // Items keep the server's array order; no sorting happens on the
                                // client.
                                itemList.add(tmp);
                            }
                            listener.onDishItemListSuccess(itemList);

                        } else if (code == 10000) {
                            // Token error is reported to the listener before the toast is shown.
                            listener.onDishItemListTokenError();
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
