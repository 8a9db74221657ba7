/*
 * Converts one coordinate pair through a remote geoconv web service and reports the converted
 * latitude and longitude to a listener. changeMapLat builds a one-shot RxJava Observable whose
 * subscription issues an HTTP GET through OkhttpUtil. A successful, non-blank body is emitted as
 * one String and parsed on the Android main thread, and the first entry of the result array is
 * handed to the listener. On network failure, a non-successful HTTP status, a blank body, a
 * non-zero status or a parse error, the listener is not called; only a log line or a stack trace
 * results.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.listener.ChangeMapLatListener;
import com.dalridex.app.model.ChangeMapLatModel;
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
 * Holds no fields, so each call to changeMapLat starts an independent request with its own
 * Observable.
 */
public class ChangeMapLatModelImpl implements ChangeMapLatModel
{
    @Override
    public void changeMapLat(final Map<String, String> params, final ChangeMapLatListener listener)
    {
        // The subscription work runs on the io scheduler and results are observed on the Android
        // main thread (errors not delayed, buffer of 100), so the listener is always called on the
        // UI thread.
        Observable.create(new ObservableOnSubscribe<String>()
        {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception
            {
                // Longitude goes first in coords, e.g. longtitude 116.4 and latitude 39.9 give
                // coords=116.4,39.9; the two values come from the caller's map keys "longtitude"
                // and "latitude" as spelled.
                String url = "http://api.map.baidu.com/geoconv/v1/?coords="+params.get("longtitude")+","+params.get("latitude")+"&from=5&to=3&ak=YOUR_BAIDU_MAP_AK&output=json&mcode=YOUR_BAIDU_MAP_MCODE";
                OkhttpUtil.get(url, new Callback()
                {
                    // Failure only logs; the emitter is neither fed nor completed, so no listener
                    // method runs for this call.
                    @Override
                    public void onFailure(Call call, IOException e)
                    {
                        // 失败回调
                        UIUtils.setLogInfo("okhttp", "failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException
                    {
                        //根据服务器返回的数据进行相应的处理
                        if (response.isSuccessful())
                        {
                            // body().string() reads the whole body and closes it, so the body can
                            // be consumed only this once.
                            final String respData = response.body().string();
                            if(StringUtils.isNotBlank(respData))
                            {
                                // Exactly one value followed by completion; the observer acts only
                                // in onNext.
                                emitter.onNext(respData);
                                emitter.onComplete();
                            }
                        }
                        else
                        {
                            // A non-successful HTTP status is logged with a fixed message and
                            // nothing is emitted.
                            UIUtils.setLogInfo("okhttp", "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38");
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>()
        {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String t) {
                if(StringUtils.isNotBlank(t))
                {
                    try {
                        JSONObject serverData = JSON.parseObject(t);
                        // fastjson's getIntValue yields 0 when "status" is absent, so a body
                        // without that key also takes the success branch.
                        int code = serverData.getIntValue("status");
                        if(code == 0)
                        {
                            JSONArray resultData = serverData.getJSONArray("result");
                            // Only the first converted point is used; an empty or missing result
                            // array throws here, the catch below swallows it, and the listener is
                            // not called.
                            JSONObject sElePosPost = resultData.getJSONObject(0);
                            // y is passed as the latitude and x as the longitude, in that order,
                            // to onChangeMapLatSuccess.
                            String latitude = sElePosPost.getString("y");
                            String longtitude = sElePosPost.getString("x");
                            listener.onChangeMapLatSuccess(latitude, longtitude);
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
