/*
 * Fetches four strings, ak, sk, videoBuck and picBuck, with the user's token and passes them to
 * BosInfoListener. The GET is made inside an RxJava Observable that subscribes on the io
 * scheduler. The OkHttp Callback emits the raw body once, and the observer parses it on the
 * Android main thread. Code 0 delivers the four values. Code 10000 reports a token error and then
 * toasts the server message. Other codes only toast. Log text comes from ConstantUtil, and failed
 * calls, non-2xx statuses and blank bodies produce no callback.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.BosInfoListener;
import com.dalridex.app.model.BosInfoModel;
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

public class BosInfoModelImpl implements BosInfoModel {
    /**
     * Only userToken is read. It is appended to the query string as is, so a missing token is sent
     * as "null".
     */
    @Override
    public void getBosInfo(final Map<String, String> nameValuePairs, final BosInfoListener listener) {

        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                OkhttpUtil.get("https://api.merchant.example/v1/merchant/baidu/access?token="+ nameValuePairs.get("userToken"),
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // The failure is only logged; no value is emitted and the listener
                                // is not called.
                                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Only a 2xx status with a non-blank body is emitted.
                                if (response.isSuccessful()) {
                                    //从网络中得到的数据
                                    String data = response.body().string();
                                    if (StringUtils.isNotBlank(data)) {

                                        emitter.onNext(data);//发消息
                                        emitter.onComplete();//消息完成
                                    }
                                } else {
                                    // The unread body of a failed response is closed before
                                    // logging.
                                    response.close();
                                    UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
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

                                        // A body without "code" reads as 0 and takes the success
                                        // branch.
                                        int code=jsonObject.getIntValue("code");


                                        if(code==0) {

                                            // data must be an object. If it is missing, the next
                                            // line throws, the catch prints the error, and nothing
                                            // is delivered.
                                            JSONObject jsonObjData = jsonObject.getJSONObject("data");
                                            // getString returns null for any absent field, so the
                                            // listener can receive nulls among the four values.
                                            String ak=jsonObjData.getString("ak");
                                            String sk=jsonObjData.getString("sk");
                                            String videoBuck=jsonObjData.getString("videoBuck");
                                            String picBuck=jsonObjData.getString("picBuck");

                                            // All four values arrive in one call on the main
                                            // thread, in the order ak, sk, videoBuck, picBuck.
                                            listener.onBosInfoSuccess(ak,sk,videoBuck,picBuck);

                                        }else if(code==10000){//token过期

                                            // Here the listener is told before the toast is shown,
                                            // the reverse of the order in the other handlers of
                                            // this package.
                                            listener.onBosInfoTokenError();

                                            UIUtils.showToast(jsonObject.getString("msg"));

                                        }else{
                                            // Other codes show msg only.
                                            UIUtils.showToast(jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        // Invalid JSON is printed and produces no listener call.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Exceptions thrown inside subscribe arrive here and are ignored.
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
