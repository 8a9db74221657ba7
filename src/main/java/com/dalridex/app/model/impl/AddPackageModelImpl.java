/*
 * Posts the form for a new meal package and reports the result to AddPackageListener. The form
 * carries the name, content, price, minimum price, bargain flag and share title. It is built
 * inside an RxJava Observable that subscribes on the io scheduler. The OkHttp Callback emits the
 * raw body once, and the observer parses it on the Android main thread. Code 0 calls
 * onAddPackageSuccess, code 10000 toasts the message and calls onAddPackageTokenError, and other
 * codes only toast. Failed calls, non-2xx statuses and blank bodies produce no callback.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.AddPackageListener;
import com.dalridex.app.model.AddPackageModel;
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

public class AddPackageModelImpl implements AddPackageModel {
    /**
     * Keys read from paramsMap are userToken (sent as token), title, content, price, min_price,
     * is_bargain and share_title, plus num when is_bargain is "0".
     */
    @Override
    public void addPackage(final Map<String, String> paramsMap, final AddPackageListener listener) {



        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                // These fields are always sent, in this order, before any optional one.
                FormBody.Builder formBody = new FormBody.Builder()//构建请求参数
                        .add("token",paramsMap.get("userToken"))
                        .add("title",paramsMap.get("title"))//套餐名
                        .add("content",paramsMap.get("content"))//套餐内容
                        .add("price",paramsMap.get("price"))//套餐价格
                        .add("min_price",paramsMap.get("min_price"))//最低价格
                        .add("is_bargain",paramsMap.get("is_bargain"))//是否支持抢购
                        .add("share_title",paramsMap.get("share_title"));//分享标题

                // is_bargain must be non-null because equals is called on it. Only "0" adds num;
                // for example, is_bargain "0" with num "20" sends num=20, while "1" leaves the
                // quantity out.
                if(paramsMap.get("is_bargain").equals("0")){

                    formBody.add("num",paramsMap.get("num"));//数量

                }

                // The builder itself is handed to OkhttpUtil.post, so the optional num must
                // already be added.
                OkhttpUtil.post("https://api.merchant.example/v1/merchant/meal/add",
                                            formBody,
                                            new Callback() {

                                                @Override
                                                public void onFailure(Call call, IOException e) {
                                                    UIUtils.setLogInfo("okhttp", "failed");
                                                }

                                                @Override
                                                public void onResponse(Call call, Response response) throws IOException {
                                                    // Only a 2xx status with a non-blank body reaches
                                                    // the observer.
                                                    if (response.isSuccessful()) {
                                                        //从网络中得到的数据
                                                        String data = response.body().string();
                                                        if (StringUtils.isNotBlank(data)) {

                                                            emitter.onNext(data);//发消息
                                                            emitter.onComplete();//消息完成
                                                        }
                                                    } else {
                                                        // A failed response is closed because its body is
                                                        // never read.
                                                        response.close();
                                                        UIUtils.setLogInfo("okhttp", "服务器数据异常");
                                                    }

                                                }
                                            });
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread(), false, 100).
                subscribe(

                        new Observer<String>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String strResult) {

                                if (StringUtils.isNotBlank(strResult)) {


                                    try {

                                        JSONObject jsonObject = JSON.parseObject(strResult);

                                        // A body without "code" reads as 0 and is taken as
                                        // success.
                                        int code=jsonObject.getIntValue("code");

                                        if(code==0) {

                                            // Runs on the main thread, at most once per request.
                                            listener.onAddPackageSuccess();//添加成功

                                        }else if(code==10000){//token过期

                                            // The server msg is toasted first, then the token
                                            // error is reported.
                                            UIUtils.showToast(jsonObject.getString("msg"));

                                            listener.onAddPackageTokenError();

                                        }else{
                                            // Any other code only shows msg.
                                            UIUtils.showToast(jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        // Invalid JSON is printed and produces no listener call.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // An exception thrown inside subscribe, such as a missing is_bargain,
                            // arrives here and is ignored.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                                //完成
                            }

                        });


    }
}
