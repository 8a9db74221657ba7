/*
 * Fetches the store's notice details and hands them to AnnounceInfoListener as an AnnounceItem. A
 * GET carrying only the user's token is made inside an RxJava Observable that subscribes on the io
 * scheduler. The OkHttp Callback emits the raw body once, and the observer parses it on the
 * Android main thread. Code 0 builds the item, code 10000 toasts the server message and reports a
 * token error, and other codes only toast. Failed calls, non-2xx statuses and blank bodies produce
 * no callback.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.AnnounceItem;
import com.dalridex.app.listener.AnnounceInfoListener;
import com.dalridex.app.model.AnnounceInfoModel;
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

public class AnnounceInfoModelImpl implements AnnounceInfoModel {

    @Override
    public void getAnnounceInfo(final Map<String, String> nameValuePairs, final AnnounceInfoListener announceInfoListener) {

        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                OkhttpUtil.get("https://api.merchant.example/v1/merchant/store/notice?token=" + nameValuePairs.get("userToken"), new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo("okhttp", "failed");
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
                            // The unread body of a failed response is closed here.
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

                                        // A missing "code" reads as 0, which takes the success
                                        // branch.
                                        int code = jsonObject.getIntValue("code");

                                        if(code==0){

                                            // data must be a JSON object. If it is missing, the
                                            // next lines throw, the catch prints the error, and
                                            // the listener is not called.
                                            JSONObject resultData = jsonObject.getJSONObject("data");

                                            // Four string fields are copied over. getString yields
                                            // null for any field that is absent, rather than
                                            // failing.
                                            AnnounceItem announceItem = new AnnounceItem();

                                            announceItem.setNotice(resultData.getString("notice"));
                                            announceItem.setReview(resultData.getString("review"));
                                            announceItem.setReviewNotice(resultData.getString("reviewNotice"));

                                            announceItem.setReviewID(resultData.getString("reviewID"));

                                            // Runs on the main thread with the populated item.
                                            announceInfoListener.onAnnounceInfoSuccess(announceItem);

                                        }else if(code==10000){//token过期

                                            // The msg is toasted before the token error is
                                            // reported.
                                            UIUtils.showToast(jsonObject.getString("msg"));

                                            announceInfoListener.onAnnounceInfoTokenError();

                                        }else{
                                            // Other codes show msg only.
                                            UIUtils.showToast(jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        // Parse errors are printed and produce no listener call.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Errors from subscribe arrive here and are ignored.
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
