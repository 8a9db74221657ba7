/*
 * Posts an activity-creation form whose red-packet fields depend on the chosen type, and reports
 * the outcome to AddCouponListener. The form is built from paramsMap inside an RxJava Observable
 * that subscribes on the io scheduler. The OkHttp Callback emits the raw response body once, and
 * the observer reads it on the Android main thread. Code 0 calls onAddCouponSuccess. Code 10000
 * toasts the server message and calls onAddCouponTokenError. Any other code only toasts the
 * message. Failed calls, non-2xx statuses and blank bodies produce no callback.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.AddCouponListener;
import com.dalridex.app.model.AddCouponModel;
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

public class AddCouponModelImpl implements AddCouponModel {

    /**
     * Keys read from paramsMap are userToken (sent as token), title, share_type, red_title,
     * red_type, red_valid_time, relate_type and share_title. It also reads red_discount or
     * red_money, and relate_id or meal_id, chosen by the two type fields.
     */
    @Override
    public void addCoupon(final Map<String, String> paramsMap, final AddCouponListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                FormBody.Builder formBody;

                // The fields common to every activity are added first. Type-specific fields are
                // appended after them, and the form keeps this insertion order.
                formBody = new FormBody.Builder()
                        .add("token",paramsMap.get("userToken"))
                        .add("title",paramsMap.get("title"))//活动标题
                        .add("share_type",paramsMap.get("share_type"))//分享平台
                        .add("red_title",paramsMap.get("red_title"))//红包标题
                        .add("red_type",paramsMap.get("red_type"))//红包类型
                        .add("red_valid_time",paramsMap.get("red_valid_time"));//有效时间

                // red_type must be present because equals is called on it. "2" adds only
                // red_discount, "1" adds only red_money, and any other value sends neither amount
                // field.
                if(paramsMap.get("red_type").equals("2")){//红包类型：1——满减，2——折扣

                    formBody.add("red_discount",paramsMap.get("red_discount"));//折扣

                }else if(paramsMap.get("red_type").equals("1")){

                    formBody.add("red_money",paramsMap.get("red_money"));//满减

                }

                formBody.add("relate_type",paramsMap.get("relate_type"));//关联类型
                // relate_type is compared from the literal side, so a missing value does not throw
                // and simply adds no id. "1" sends relate_id and "2" sends meal_id.
                if("1".equals(paramsMap.get("relate_type"))){
                    formBody.add("relate_id", paramsMap.get("relate_id"));
                }else if("2".equals(paramsMap.get("relate_type"))){
                    formBody.add("meal_id",paramsMap.get("meal_id"));//套餐id
                }
                formBody.add("share_title",paramsMap.get("share_title"));//分享标题

                // The builder itself is passed to OkhttpUtil.post, so every field must be added
                // before this call.
                OkhttpUtil.post("https://api.merchant.example/v2/merchant/store/activity/red/create",
                        formBody,
                        new Callback() {

                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "failed");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Only a 2xx status with a non-blank body is emitted. Every other
                                // case is just logged.
                                if (response.isSuccessful()) {
                                    //从网络中得到的数据
                                    String data = response.body().string();
                                    if (StringUtils.isNotBlank(data)) {

                                        emitter.onNext(data);//发消息
                                        emitter.onComplete();//消息完成
                                    }
                                } else {
                                    // The unread body of a failed response is closed here; the
                                    // success path releases it through string().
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

                                        // A body without "code" reads as 0 and is treated as
                                        // success.
                                        int code=jsonObject.getIntValue("code");

                                        if(code==0) {

                                            // Runs on the main thread, once per request at most.
                                            listener.onAddCouponSuccess();//添加成功

                                        }else if(code==10000){//token过期

                                            // The server msg is toasted before the token error is
                                            // reported.
                                            UIUtils.showToast(jsonObject.getString("msg"));

                                            listener.onAddCouponTokenError();

                                        }else{
                                            // Other codes show msg only; the listener is not
                                            // called.
                                            UIUtils.showToast(jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        // A body that is not valid JSON ends here, and the
                                        // listener is not called.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Errors thrown while building or sending the form land here and are
                            // ignored.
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
