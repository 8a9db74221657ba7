/*
 * Fetches one page of store videos filtered by a caller-supplied type and hands them to a
 * ShopVideoListListener as VideoItem objects together with the page number. getVideoList builds
 * the query from the params map, issues a GET through OkhttpUtil inside an Observable run on the
 * io scheduler, and the Callback emits the raw body. The Observer parses it on the Android main
 * thread: code 0 yields the list and current_page, 10000 shows the message and reports a token
 * error, any other code only shows the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.listener.ShopVideoListListener;
import com.dalridex.app.model.ShopVideoListModel;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class ShopVideoListModelImpl implements ShopVideoListModel {
    @Override
    public void getVideoList(final Map<String, String> params, final ShopVideoListListener listener) {
        //创建一个被观察者
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String userToken = params.get("userToken");
                String page = params.get("page");
                String perPage = params.get("perPage");
                // type is passed straight through from the caller; a missing entry is sent as the
                // text "null".
                String type = params.get("type");
                // The query is built by plain concatenation with no URL encoding of any value.
                String paramsStr = "?token="+userToken
                                    + "&page=" + page
                                    + "&perPage=" + perPage
                                    + "&type=" + type;
                String url = "https://api.example/v1/merchant/video/store/list" + paramsStr;
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Only logs via the shared constants; no emitter signal follows, so the
                        // listener is not called.
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String result = response.body().string();
                            // A blank body emits nothing and leaves the stream open.
                            if (StringUtils.isNotBlank(result)){
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }else{
                            // Closed here because the body of an unsuccessful reply is never read.
                            response.close();
                            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_ERRORMSG);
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
                        // getIntValue gives 0 for a missing "code", so such a body is handled as
                        // success and then fails inside the try.
                        int code = json.getIntValue("code");
                        if (code == 0){
                            JSONObject data = json.getJSONObject("data");
                            // Returned to the caller with the list so paged results can be placed
                            // correctly.
                            int current_page = data.getIntValue("current_page");
                            List<VideoItem> videoList = new ArrayList<>();
                            // Videos are nested in data.data; a missing array throws and drops the
                            // page, an empty one yields an empty list.
                            JSONArray array = data.getJSONArray("data");
                            for (int i = 0; i < array.size(); i++) {
                                VideoItem videoItem = new VideoItem();
                                JSONObject jsonObject = array.getJSONObject(i);
                                videoItem.setUid(jsonObject.getString("uid"));
                                videoItem.setStore_id(jsonObject.getString("store_id"));
                                videoItem.setVideo_id(jsonObject.getString("video_id"));
                                videoItem.setDesc(jsonObject.getString("desc"));
                                videoItem.setTitle(jsonObject.getString("title"));
                                videoItem.setVideo_status(jsonObject.getString("video_status"));
                                videoItem.setStore_name(jsonObject.getString("store_name"));
                                videoItem.setLongitude(jsonObject.getString("longitude"));
                                videoItem.setLatitude(jsonObject.getString("latitude"));
                                videoItem.setFile(jsonObject.getString("file"));
                                videoItem.setCover(jsonObject.getString("cover"));
                                videoItem.setCollect(jsonObject.getString("collect"));
                                videoItem.setUpload_name(jsonObject.getString("upload_name"));
                                videoItem.setRelate_id(jsonObject.getString("relate_id"));
                                // Width and height are stored as strings, exactly as getString
                                // returns them, and null when absent.
                                videoItem.setWidth(jsonObject.getString("width"));
                                videoItem.setHeight(jsonObject.getString("height"));
                                videoList.add(videoItem);
                            }
                            // The list keeps the server's order.
                            listener.onShopVideoListSuccess(videoList,current_page);
                        }else if (code == 10000){
                            UIUtils.showToast(json.getString("msg"));
                            listener.onShopVideoListTokenError();
                        }else{
                            // Other codes only show the message; the listener gets no call.
                            UIUtils.showToast(json.getString("msg"));
                        }
                    }catch (Exception e){
                        // Parse failures and exceptions thrown by the listener are printed and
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
