/*
 * Fetches a page of TV ad templates from the merchant API and delivers them as TvAdListItem
 * objects, each with its list of editable areas. getTvAdList builds a GET query from userToken,
 * page and per_page in params. The OkHttp callback emits the non-blank body into an RxJava
 * Observable that is observed on the Android main thread. onNext walks data.data, builds one item
 * per template and one TvAdListAreaItem per entry of its field array, marks every item unselected,
 * and passes the list to onTvAdListSuccess; nonzero codes, 10000 included, only show the server's
 * msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.TvAdListAreaItem;
import com.dalridex.app.domain.TvAdListItem;
import com.dalridex.app.listener.TvAdListListener;
import com.dalridex.app.model.TvAdListModel;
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

public class TvAdListModelImpl implements TvAdListModel{
    @Override
    public void getTvAdList(Map<String,String> params, final TvAdListListener listener) {//Controller传值,并把结果通过回调给Controller
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                //在子线程执行
                OkhttpUtil.get("https://api.merchant.example/v2/merchant/ad/tpllist?token="+
                                params.get("userToken")+"&page="+params.get("page")+"&per_page="+params.get("per_page"),
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A failure is only logged, so the listener is not called.
                                UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE, ConstantUtil.NET_RESPONSE_FAILEMSG);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A non-2xx response is closed and logged, and a blank body is
                                // dropped. onNext runs only for a non-blank 2xx body.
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
                                // getIntValue returns 0 when code is missing, so such a body is
                                // treated as success.
                                int code = jsonObject.getIntValue("code");
                                if (code==0){
                                    JSONObject tvAdListJson = jsonObject.getJSONObject("data");
                                    // Templates sit inside a nested array: data is an object whose
                                    // own data key holds the list.
                                    JSONArray tvAdListJsonArray = tvAdListJson.getJSONArray("data");
                                    List<TvAdListItem> tvAdListItemList = new ArrayList<>();

                                    for(int i = 0; i < tvAdListJsonArray.size(); i++){
                                        JSONObject tvAdListJsonItem = tvAdListJsonArray.getJSONObject(i);
                                        TvAdListItem tvAdListItem = new TvAdListItem();
                                        tvAdListItem.setId(tvAdListJsonItem.getString("id"));
                                        tvAdListItem.setTemplateType(tvAdListJsonItem.getString("tpl_type"));
                                        // The img_des value is stored as the item's image.
                                        tvAdListItem.setImg(tvAdListJsonItem.getString("img_des"));
                                        // A template without a field array gets null here, so
                                        // size() throws, and the catch below drops the whole page.
                                        JSONArray tvAdListAreaJsonArray = tvAdListJsonItem.getJSONArray("field");
                                        List<TvAdListAreaItem> tvAdListAreaItemList = new ArrayList<>();
                                        for(int j = 0; j < tvAdListAreaJsonArray.size(); j++ ){
                                            JSONObject tvAdListAreaItemJson = tvAdListAreaJsonArray.getJSONObject(j);
                                            TvAdListAreaItem tvAdListAreaItem =new TvAdListAreaItem();
                                            // field_name and field_type become the area's name and
                                            // type, with one area per field entry, in response
                                            // order.
                                            tvAdListAreaItem.setName(tvAdListAreaItemJson.getString("field_name"));
                                            tvAdListAreaItem.setType(tvAdListAreaItemJson.getString("field_type"));
                                            tvAdListAreaItemList.add(tvAdListAreaItem);
                                        }

                                        tvAdListItem.setAreaItems(tvAdListAreaItemList);
                                        // Select is kept as the string "false", not a boolean, so
                                        // every template starts unselected.
                                        tvAdListItem.setSelect("false");
                                        tvAdListItemList.add(tvAdListItem);
                                    }
                                    listener.onTvAdListSuccess(tvAdListItemList);

                                }else if(code==10000){
                                    // Code 10000 is handled like any other nonzero code here: a
                                    // toast only, with no token-error callback.
                                    UIUtils.showToast(jsonObject.getString("msg"));

                                }else{
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }
                            }catch (Exception e){
                                // Parse errors stop here with a stack trace, and the listener gets
                                // no callback.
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
