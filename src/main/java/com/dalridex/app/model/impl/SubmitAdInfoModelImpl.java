/*
 * Posts an ad setting for a store to the merchant API and tells the listener when the server
 * accepts it. submitAdInfo wraps an OkHttp form POST in an RxJava Observable. The HTTP callback
 * emits the non-blank body, which is observed on the Android main thread, parsed as JSON and
 * checked for code 0. Only success reaches the listener: code 10000 and every other nonzero code
 * show the server's msg as a toast with no listener call.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.SubmitAdInfoListener;
import com.dalridex.app.model.SubmitAdInfoModel;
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

public class SubmitAdInfoModelImpl implements SubmitAdInfoModel {
    @Override
    public void submitAdInfo(Map<String,String> params, final SubmitAdInfoListener listener) {//Controller传值,并把结果通过回调给Controller
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                //在子线程执行
                OkhttpUtil.post("https://api.merchant.example/v2/merchant/ad/setad",
                        new FormBody.Builder()
                                .add("token",params.get("userToken"))
                                .add("template_id",params.get("template_id"))
                                .add("store_id",params.get("store_id"))
                                .add("store_content",params.get("store_content"))
                                .add("ad_version",params.get("ad_version")),
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A network failure is only logged, and the listener hears
                                // nothing.
                                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A non-2xx response is closed and logged, and a blank 2xx body is
                                // dropped. In both cases onNext never runs.
                                if (response.isSuccessful()) {
                                    String str = response.body().string();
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
                    public void onNext(String string) {
                        if (StringUtils.isNotBlank(string)){
                            try{
                                JSONObject jsonObject = JSON.parseObject(string);
                                // A body without a code field yields 0 from getIntValue and counts
                                // as success.
                                int code = jsonObject.getIntValue("code");
                                if (code==0){
                                    listener.onSubmitAdInfoSuccess();
                                }else if(code==10000){
                                    // Code 10000 takes the same path as any other nonzero code: a
                                    // toast of msg, with no token-error callback.
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }else {
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }

                            }catch (Exception e){
                                // Malformed JSON ends here with only a stack trace, and the
                                // listener is not told.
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
