/*
 * Fetches the detail of a store's red-packet activity for the current token and turns the JSON
 * reply into domain objects for a listener. getCouponInfo issues an HTTP GET inside an RxJava
 * Observable on the io scheduler, emits the raw body once, and parses it on the Android main
 * thread. On code 0 it fills a CouponInfoItem from "data" and its nested "red" object, plus a
 * VideoItem or MealItem depending on relate_type. Other codes are routed to the no-coupon or
 * token-error callbacks or shown as a toast; transport failures, blank bodies and parse exceptions
 * produce no callback.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.CouponInfoItem;
import com.dalridex.app.domain.MealItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.listener.CouponInfoListener;
import com.dalridex.app.model.CouponInfoModel;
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

/**
 * Keeps no state; all inputs come from the params map and each call builds its own request and
 * observer.
 */
public class CouponInfoModelImpl implements CouponInfoModel {
    @Override
    public void getCouponInfo(final Map<String, String> params, final CouponInfoListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The token is appended to the query string straight from params under the key
                // "userToken".
                String url = "https://api.merchant-service.example/v1/merchant/store/activity/red/detail?token="+params.get("userToken");
                // The Callback only feeds the emitter; all decoding happens later in the observer
                // on the main thread.
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 失败回调
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //根据服务器返回的数据进行相应的处理
                        if (response.isSuccessful()) {
                            // Reading string() consumes and closes the body; a blank body emits
                            // nothing and the observer never fires.
                            final String respData = response.body().string();
                            if (StringUtils.isNotBlank(respData)) {
                                emitter.onNext(respData);
                                emitter.onComplete();
                            }
                        } else {
                            // The unsuccessful response is closed before logging, since its body
                            // is never read.
                            response.close();
                            UIUtils.setLogInfo("okhttp", "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38");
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
                        // getIntValue returns 0 for a missing "code", which would be handled as
                        // success and then fail on the missing data.
                        int code = serverData.getIntValue("code");
                        if (code == 0) {
                            // Every field below is read with getString, which gives null for
                            // absent keys, so the item may carry nulls.
                            JSONObject resultData = serverData.getJSONObject("data");
                            CouponInfoItem couponInfo = new CouponInfoItem();
                            couponInfo.setId(resultData.getString("id"));
                            couponInfo.setStore_id(resultData.getString("store_id"));
                            couponInfo.setIs_start(resultData.getString("is_start"));
                            couponInfo.setStatus(resultData.getString("status"));
                            couponInfo.setTitle(resultData.getString("title"));
                            couponInfo.setRelate_id(resultData.getString("relate_id"));
                            couponInfo.setRed_id(resultData.getString("red_id"));
                            couponInfo.setUse_share_limit(resultData.getString("use_share_limit"));
                            couponInfo.setCreate_at(resultData.getString("create_at"));
                            couponInfo.setUpdate_at(resultData.getString("update_at"));
                            couponInfo.setShare_title(resultData.getString("share_title"));
                            String relate_type = resultData.getString("relate_type");
                            couponInfo.setRelate_type(relate_type);
                            // At most one of videoInfo and mealInfo is non-null; for any
                            // relate_type other than "1" or "2" both stay null.
                            VideoItem videoInfo = null;
                            MealItem mealInfo = null;
                            if ("1".equals(relate_type)) {
                                // A relate_type of "1" requires a "video" object; if it is absent,
                                // the next getString throws, is caught, and the listener is not
                                // called.
                                JSONObject videoData = resultData.getJSONObject("video");
                                VideoItem videoTmp = new VideoItem();
                                videoTmp.setUid(videoData.getString("uid"));
                                videoTmp.setStore_id(videoData.getString("store_id"));
                                videoTmp.setVideo_id(videoData.getString("video_id"));
                                videoTmp.setDesc(videoData.getString("desc"));
                                videoTmp.setTitle(videoData.getString("title"));
                                videoTmp.setVideo_status(videoData.getString("video_status"));
                                videoTmp.setStore_name(videoData.getString("store_name"));
                                videoTmp.setLongitude(videoData.getString("longitude"));
                                videoTmp.setLatitude(videoData.getString("latitude"));
                                videoTmp.setFile(videoData.getString("file"));
                                videoTmp.setCover(videoData.getString("cover"));
                                videoTmp.setCollect(videoData.getString("collect"));
                                videoTmp.setUpload_name(videoData.getString("upload_name"));
                                videoTmp.setGif(videoData.getString("gif"));
                                videoTmp.setRelate_id(videoData.getString("relate_id"));
                                videoTmp.setWidth(videoData.getString("width"));
                                videoTmp.setHeight(videoData.getString("height"));
                                videoInfo = videoTmp;
                            } else if ("2".equals(relate_type)) {
                                // The meal is mapped by fastjson bean binding onto MealItem rather
                                // than field by field, so its JSON keys must match MealItem's
                                // properties.
                                String relateMeal = resultData.getString("meal");
                                mealInfo = JSONObject.parseObject(relateMeal, MealItem.class);
                            }
                            // The "red" object is required for every relate_type; without it the
                            // method ends in the catch block with no callback.
                            JSONObject redData = resultData.getJSONObject("red");
                            couponInfo.setRedtitle(redData.getString("title"));
                            couponInfo.setRedtype(redData.getString("type"));
                            couponInfo.setMoney(redData.getString("money"));
                            couponInfo.setMoneyOff(redData.getString("moneyOff"));
                            couponInfo.setDiscount(redData.getString("discount"));
                            couponInfo.setDiscountOff(redData.getString("discountOff"));
                            couponInfo.setMaxNum(redData.getString("maxNum"));
                            couponInfo.setValidTime(redData.getString("validTime"));
                            couponInfo.setExpireTime(redData.getString("expireTime"));
                            couponInfo.setValid_store_time(redData.getString("valid_store_time"));
                            // red_count and video_share_count are read from "data" itself, not
                            // from "red".
                            couponInfo.setRed_count(resultData.getString("red_count"));
                            couponInfo.setVideo_share_count(resultData.getString("video_share_count"));
                            listener.onCouponInfoSuccess(couponInfo, videoInfo, mealInfo);
                        } else if (code == 53900 || code == 53901 || code == 53902) {
                            listener.onNotCouponInfo();
                        } else if (code == 10000) {
                            // For code 10000 the server message is toasted before
                            // onCouponInfoTokenError is called.
                            UIUtils.showToast(serverData.getString("msg"));
                            listener.onCouponInfoTokenError();
                        } else {
                            // Any other code only shows the server message; the listener hears
                            // nothing.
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
