/*
 * Requests object storage access details from the merchant API and passes them to the listener.
 * getTvBosInfo sends a GET with the userToken from params, and the OkHttp callback emits the
 * non-blank body into an RxJava Observable observed on the Android main thread. For code 0, onNext
 * parses the JSON, reads four strings from data (ak, sk, videoBuck, picBuck), and hands them to
 * onTvBosInfoSuccess in that order. Code 10000 calls onTvBosInfoTokenError before showing msg,
 * while other nonzero codes only show msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.TvBosInfoListener;
import com.dalridex.app.model.TvBosInfoModel;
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
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class TvBosInfoModelImpl implements TvBosInfoModel {

    @Override
    public void getTvBosInfo(Map<String, String> params, final TvBosInfoListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                //在子线程执行
                OkhttpUtil.get("https://api.merchant.example/v2/merchant/ad/baidu/access?token="+
                                params.get("userToken"),
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A network failure is only logged, which leaves the listener
                                // without a callback.
                                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A non-2xx response is closed and logged, and a blank body is
                                // dropped. Only a non-blank 2xx body reaches onNext.
                                if (response.isSuccessful()) {
                                    String str = response.body().string(); //默认的utf8编码解析
                                    if (StringUtils.isNotBlank(str)) {  //通知observer
                                        emitter.onNext(str);
                                        emitter.onComplete();
                                    }
                                } else {
                                    response.close();
                                    UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()) //执行在IO线程
                .observeOn(AndroidSchedulers.mainThread(), false, 100) //UI,Android特有
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (StringUtils.isNotBlank(s)){
                            try{
                                JSONObject jsonObject = JSON.parseObject(s);
                                // A missing code reads as 0 through getIntValue and takes the
                                // success branch.
                                int code = jsonObject.getIntValue("code");

                                if (code==0){
                                    JSONObject dataInfo = jsonObject.getJSONObject("data");
                                    // A key missing from data comes back as a null string and is
                                    // passed on as null. A missing data object makes getString
                                    // throw, and the catch swallows it.
                                    String bosKey = dataInfo.getString("ak");
                                    String bosSecret = dataInfo.getString("sk");
                                    String videoBucket = dataInfo.getString("videoBuck");
                                    String picBucket = dataInfo.getString("picBuck");

                                    // The argument order is ak, sk, videoBuck, picBuck, matching
                                    // the four reads above.
                                    listener.onTvBosInfoSuccess(bosKey,bosSecret,videoBucket,picBucket);

                                }else if(code==10000){

                                    // Unlike the store and order models, the listener is told
                                    // before the toast is shown.
                                    listener.onTvBosInfoTokenError();
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                                else{
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                            }catch (Exception e){
                                // Parse errors end here with only a stack trace, and no listener
                                // method runs.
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
