/*
 * Requests one page of store videos and passes the parsed reply to a ServerVideoListListener as a
 * single ServerVideoBean. getVideoList creates an Observable whose subscribe body, run on the io
 * scheduler, issues a GET through OkhttpUtil; the Callback turns a good body into onNext plus
 * onComplete and a failed request or non-2xx reply into onError. The Observer runs on the Android
 * main thread and maps code 0 to success, 10000 to a token error, and every other code or any
 * onError to onServerVideoListError.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.ServerVideoBean;
import com.dalridex.app.listener.ServerVideoListListener;
import com.dalridex.app.model.ServerVideoListModel;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.JsonParseUtils;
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
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class ServerVideoListModelImpl implements ServerVideoListModel {
    @Override
    public void getVideoList(final Map<String, String> params, final ServerVideoListListener listener) {
        //创建一个被观察者
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Values are taken from the map without checks; an absent key is concatenated as
                // "null".
                String userToken = params.get("userToken");
                String page = params.get("page");
                String perPage = params.get("perPage");
                // page and perPage go into the query unencoded.
                String url = "https://api.example/v2/merchant/store/video/list?token="+userToken+"&page="+page+"&perPage="+perPage;
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                        // Passing the IOException on lets the observer's onError report the
                        // failure to the listener.
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx reply is logged and, like a failed request, reaches onServerVideoListError.
                        if (response.isSuccessful()){
                            String result = response.body().string();
                            // A blank successful body emits nothing and does not complete, so none
                            // of the listener methods is called.
                            if (StringUtils.isNotBlank(result)){
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }else{
                            response.close();
                            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                            // The HTTP status is kept in the exception message, for example "http
                            // 500".
                            emitter.onError(new IOException("http " + response.code()));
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
                    // Code, data and message are read through JsonParseUtils instead of fastjson
                    // directly; there is no try/catch here, so a parse exception propagates out of
                    // onNext.
                    JsonParseUtils jsonParseUtils = JsonParseUtils.getInstance(value);
                    int code = jsonParseUtils.parseCode();
                    if (code == 0){
                        // The data part is bound whole to ServerVideoBean by fastjson, so the list
                        // shape follows that class's fields.
                        ServerVideoBean serverVideoBean = JSONObject.parseObject(jsonParseUtils.parseData(),ServerVideoBean.class);
                        listener.onServerVideoListSuccess(serverVideoBean);
                    }else if (code == 10000){
                        UIUtils.showToast(jsonParseUtils.parseMsg());
                        listener.onServerVideoListTokenError();
                    }else{
                        UIUtils.showToast(jsonParseUtils.parseMsg());
                        // Unlike the other models, unknown codes also reach the listener's error
                        // method after the toast.
                        listener.onServerVideoListError();
                    }
                }
            }

            // A failed request or a non-2xx reply.
            @Override
            public void onError(Throwable e) {
                listener.onServerVideoListError();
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
