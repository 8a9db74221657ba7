/*
 * Looks up meal packages by a code and hands the matches to a SearchPackageListener as
 * SearchPackageItem objects. searchPackage builds a GET URL from the userToken and code params and
 * issues it through OkhttpUtil inside an Observable created on the io scheduler. The Callback
 * emits the raw body, and the Observer, switched to the Android main thread, parses it: code 0
 * gives the item list, 10000 shows the message and reports a token error, other codes only show
 * the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.SearchPackageItem;
import com.dalridex.app.listener.SearchPackageListener;
import com.dalridex.app.model.SearchPackageModel;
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

public class SearchPackageModelImpl implements SearchPackageModel {
    @Override
    public void searchPackage(final Map<String, String> params, final SearchPackageListener listener) {
        //创建一个被观察者
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String userToken = params.get("userToken");
                // This is the search code sent to the server; it is unrelated to the reply's
                // status "code" read in onNext.
                String code = params.get("code");
                // Both values are concatenated unencoded; a missing map entry appears as the text
                // "null".
                String url = "https://api.example/v1/merchant/meal/search/order?token="+userToken+"&code="+code;
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Only logs; no emitter signal follows, so the listener is not called on a
                        // failed request.
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String result = response.body().string();
                            // A blank body neither emits nor completes, leaving the listener
                            // uncalled.
                            if (StringUtils.isNotBlank(result)){
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }else{
                            // Closed here because the body of an unsuccessful reply is never read.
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
                        JSONObject json = JSON.parseObject(value);
                        // A missing "code" reads as 0 and is treated as success; a missing data
                        // object then throws on the next line and is caught below.
                        int code = json.getIntValue("code");
                        if (code == 0){
                            JSONObject data = json.getJSONObject("data");
                            // Matches are nested in data.data; unlike the paged lists no
                            // current_page is read.
                            JSONArray infoArray = data.getJSONArray("data");
                            List<SearchPackageItem> itemList = new ArrayList<>();
                            // One SearchPackageItem per array entry; fields absent from an entry
                            // are stored as null by getString.
                            for (int i = 0; i < infoArray.size(); i++) {
                                JSONObject infoObject = infoArray.getJSONObject(i);
                                SearchPackageItem searchPackageItem = new SearchPackageItem();
                                searchPackageItem.setMeal_id(infoObject.getString("meal_id"));
                                searchPackageItem.setBargain_id(infoObject.getString("bargain_id"));
                                searchPackageItem.setTitle(infoObject.getString("title"));
                                searchPackageItem.setCode(infoObject.getString("code"));
                                searchPackageItem.setMobile(infoObject.getString("mobile"));
                                searchPackageItem.setPayTime(infoObject.getString("payTime"));
                                itemList.add(searchPackageItem);
                            }
                            // An empty match array still reaches the listener as an empty list.
                            listener.onSearchPackageSuccess(itemList);
                        }else if (code == 10000){
                            UIUtils.showToast(json.getString("msg"));
                            listener.onSearchPackageTokenError();
                        }else{
                            // Any code other than 0 or 10000 only shows the server message; the
                            // listener is not told.
                            UIUtils.showToast(json.getString("msg"));
                        }
                    }catch (Exception e){
                        // Parse errors and exceptions from the listener callbacks are printed and
                        // otherwise dropped.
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
