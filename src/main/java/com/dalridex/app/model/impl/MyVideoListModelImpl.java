/*
 * Fetches one page of the merchant's store videos and passes the parsed items to a
 * MyVideoListListener. The HTTP call runs inside an RxJava Observable: the OkHttp callback pushes
 * the raw response body into the emitter, and the Observer parses the JSON on the Android main
 * thread and calls the listener. A code of 0 yields a list of MyVideoListItem plus the page number
 * the server reports. Code 10000 shows the server's msg and signals a token error, and any other
 * code only shows msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.MyVideoListItem;
import com.dalridex.app.listener.MyVideoListListener;
import com.dalridex.app.model.MyVideoListModel;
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

public class MyVideoListModelImpl implements MyVideoListModel {
    @Override
    public void getVideoList(final Map<String, String> params, final MyVideoListListener myVideoListListener) {
        // Subscription runs on the io scheduler and results are observed on the Android main
        // thread with a buffer of 100, so the listener callbacks and toasts below run on the UI
        // thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                // The userToken, page and perPage values from params are joined into the query
                // string as given, with no URL encoding. For example, page "2" and perPage "10"
                // end the URL with &page=2&perPage=10.
                String url = "https://api.app.example/v1/merchant/video/store/list?token="+params.get("userToken")+"&page="+params.get("page")+"&perPage="+params.get("perPage");
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Inside this method, e is the IOException and hides the emitter of the
                        // same name. A transport failure is only logged, and the listener gets no
                        // callback.
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE,ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a 2xx response with a non-blank body is emitted, followed by
                        // onComplete. A blank body emits nothing, so onNext below never runs for
                        // it.
                        if (response.isSuccessful()) {
                            String responseResult = response.body().string();
                            if(StringUtils.isNotBlank(responseResult)){
                                e.onNext(responseResult);
                                e.onComplete();
                            }
                        }else {
                            UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE,ConstantUtil.NET_RESPONSE_ERRORMSG);
                        }
                    }
                });
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread(),false,100)
        .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(String s) {
                if(StringUtils.isNotBlank(s)){
                    try {
                        JSONObject responseJsonObject = JSON.parseObject(s);
                        // getIntValue returns 0 when "code" is absent, so a body without a code
                        // field takes the success branch.
                        int code = responseJsonObject.getIntValue("code");
                        if(code==0){
                            JSONObject dataJsonObject = responseJsonObject.getJSONObject("data");
                            // current_page is read from the nested data object, so the listener
                            // gets the page number the server returned.
                            int currentPage = dataJsonObject.getIntValue("current_page");
                            List<MyVideoListItem> myVideoListItems = new ArrayList<>();
                            JSONArray responseJsonArray = dataJsonObject.getJSONArray("data");
                            // Each element of data.data becomes one MyVideoListItem, with every
                            // field copied as a string and a missing key left null. An empty array
                            // gives an empty list, which is still passed to onMyVideoListSuccess.
                            for (int i=0;i<responseJsonArray.size();i++){
                                JSONObject jsonObject = responseJsonArray.getJSONObject(i);
                                MyVideoListItem myVideoListItem = new MyVideoListItem();
                                myVideoListItem.setRelate_id(jsonObject.getString("relate_id"));
                                myVideoListItem.setUid(jsonObject.getString("uid"));
                                myVideoListItem.setStore_id(jsonObject.getString("store_id"));
                                myVideoListItem.setVideo_id(jsonObject.getString("video_id"));
                                myVideoListItem.setDesc(jsonObject.getString("desc"));
                                myVideoListItem.setTitle(jsonObject.getString("title"));
                                myVideoListItem.setVideo_status(jsonObject.getString("video_status"));
                                myVideoListItem.setStore_name(jsonObject.getString("store_name"));
                                myVideoListItem.setLongitude(jsonObject.getString("longitude"));
                                myVideoListItem.setLatitude(jsonObject.getString("latitude"));
                                myVideoListItem.setUpload_name(jsonObject.getString("upload_name"));
                                myVideoListItem.setFile(jsonObject.getString("file"));
                                myVideoListItem.setCover(jsonObject.getString("cover"));
                                myVideoListItem.setWidth(jsonObject.getString("width"));
                                myVideoListItem.setHeight(jsonObject.getString("height"));
                                myVideoListItem.setCollect(jsonObject.getString("collect"));
                                myVideoListItem.setShare_count(jsonObject.getString("share_count"));
                                myVideoListItem.setCollect_count(jsonObject.getString("collect_count"));
                                myVideoListItem.setComment_count(jsonObject.getString("comment_count"));
                                myVideoListItem.setType(jsonObject.getString("type"));
                                myVideoListItem.setHead(jsonObject.getString("head"));
                                myVideoListItems.add(myVideoListItem);
                            }
                            myVideoListListener.onMyVideoListSuccess(myVideoListItems,currentPage);
                        }else {
                            // Code 10000 shows the server's msg first and then calls
                            // onMyVideoListTokenError.
                            if(code==10000){
                                UIUtils.showToast(responseJsonObject.getString("msg"));
                                myVideoListListener.onMyVideoListTokenError();
                            }else {
                                UIUtils.showToast(responseJsonObject.getString("msg"));
                            }
                        }
                    }catch (Exception e){
                        // Any parse failure ends here, such as a missing data object or array, or
                        // a body that is not JSON. It is printed and the listener is not called.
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
