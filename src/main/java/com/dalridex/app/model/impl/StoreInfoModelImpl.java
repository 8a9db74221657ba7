/*
 * Fetches one store's detail record from the merchant API and turns it into a StoreInfoItem for
 * the caller's listener. getStoreInfo builds an RxJava Observable whose subscribe step starts an
 * OkHttp GET with the userToken from params, and the HTTP callback pushes the non-blank response
 * body into the emitter. The body is observed on the Android main thread, where onNext parses the
 * JSON, copies fields into the item, swaps picture ids for urls and calls onStoreInfoSuccess. A
 * code of 10000 shows the server message and then calls onStoreInfoTokenError, while any other
 * nonzero code only shows the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.StoreInfoItem;
import com.dalridex.app.listener.StoreInfoListener;
import com.dalridex.app.model.StoreInfoModel;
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

public class StoreInfoModelImpl implements StoreInfoModel {
    @Override
    public void getStoreInfo(Map<String,String> params, final StoreInfoListener listener) {//Controller传值,并把结果通过回调给Controller
        // The Observable emits at most one string, the raw response body, and completes right
        // after it. No path here calls emitter.onError, so nothing reaches the observer's onError.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                //在子线程执行
                OkhttpUtil.get("https://api.merchant.example/v1/merchant/store/detail?token="+
                                params.get("userToken"),
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A transport failure is only logged. No value or terminal event
                                // is emitted, so the listener is never called for this request.
                                UIUtils.setLogInfo("okhttp","failed");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A non-2xx status closes the response without reading it. A 2xx
                                // body is read fully with string(), which also releases it.
                                if (response.isSuccessful()) {
                                    String str = response.body().string();
                                    // A blank body is dropped without notice, so the stream gets
                                    // neither onNext nor onComplete and the listener gets no
                                    // callback.
                                    if (StringUtils.isNotBlank(str)) {  //通知observer
                                        emitter.onNext(str);
                                        emitter.onComplete();
                                    }
                                } else {
                                    response.close();
                                    UIUtils.setLogInfo("okhttp","服务器数据异常");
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
                                // fastjson's getIntValue gives 0 when code is absent, so a body
                                // without a code field is handled as success.
                                int code = jsonObject.getIntValue("code");
                                if (code==0){
                                    // A nested object read below (disdrict, city, province,
                                    // category, finance, settle, details, business) that is
                                    // missing comes back null, and the chained call on it throws.
                                    // The catch at the end swallows that exception, so no listener
                                    // method runs and nothing is shown.
                                    JSONObject storeInfoJson = jsonObject.getJSONObject("data");
                                    StoreInfoItem item = new StoreInfoItem();
                                    item.setSid(storeInfoJson.getString("sid"));
                                    item.setBid(storeInfoJson.getString("bid"));
                                    item.setStoreName(storeInfoJson.getString("storeName"));
                                    item.setContactName(storeInfoJson.getString("contactName"));
                                    item.setContactNumber(storeInfoJson.getString("contactNumber"));
                                    item.setReceptionNumber(storeInfoJson.getString("receptionNumber"));
                                    item.setDistrictName(storeInfoJson.getJSONObject("disdrict").getString("name"));
                                    item.setCityName(storeInfoJson.getJSONObject("city").getString("name"));
                                    item.setProvinceName(storeInfoJson.getJSONObject("province").getString("name"));
                                    item.setAddress(storeInfoJson.getString("address"));
                                    item.setLongitude(storeInfoJson.getString("longitude"));
                                    item.setLatitude(storeInfoJson.getString("latitude"));
                                    item.setOpenStartTime(storeInfoJson.getString("openStartTime"));
                                    item.setOpenEndTime(storeInfoJson.getString("openEndTime"));
                                    item.setCapitaConsume(storeInfoJson.getString("capitaConsume"));
                                    item.setMainCategoryName(storeInfoJson.getJSONObject("category").getString("title"));

                                    // facade_pics and in_store_pics hold picture ids at this
                                    // point. They become urls only after the pics loop further
                                    // down.
                                    JSONArray facadePicsArray = storeInfoJson.getJSONArray("facade_pics");
                                    List<String> facadePicsList = new ArrayList<>();
                                    for(int i = 0; i < facadePicsArray.size();i++){
                                        facadePicsList.add(facadePicsArray.getString(i));
                                    }
                                    item.setFacade_pics(facadePicsList);

                                    JSONArray inStorePicsArray = storeInfoJson.getJSONArray("in_store_pics");
                                    List<String> inStorePicsList = new ArrayList<>();
                                    for(int i = 0; i < inStorePicsArray.size();i++){
                                        inStorePicsList.add(inStorePicsArray.getString(i));
                                    }
                                    item.setIn_store_pics(inStorePicsList);

                                    JSONObject financeJson = storeInfoJson.getJSONObject("finance");
                                    item.setRelateId(financeJson.getString("relateId"));
                                    item.setSettlePrinciple(financeJson.getString("settlePrinciple"));
                                    JSONObject settleJson = financeJson.getJSONObject("settle");
                                    item.setSettleType(settleJson.getString("type"));
                                    item.setSettleValue(settleJson.getString("value"));
                                    item.setCooperateFee(financeJson.getString("cooperateFee"));
                                    item.setBankName(financeJson.getString("bankName"));
                                    item.setBankCode(financeJson.getString("bankCode"));
                                    item.setBankCardRealName(financeJson.getString("bankCardRealName"));
                                    item.setBankCardId(financeJson.getString("bankCardId"));

                                    JSONObject detailsJson = storeInfoJson.getJSONObject("details");
                                    item.setBoxAmount(detailsJson.getString("boxAmount"));
                                    item.setServiceFee(detailsJson.getString("serviceFee"));
                                    item.setBoxBaseline(detailsJson.getString("boxBaseline"));
                                    item.setParkingInfo(detailsJson.getString("parkingInfo"));
                                    item.setMerchantName(storeInfoJson.getJSONObject("business").getString("merchantName"));

                                    // Each pics entry maps an id to a url. Every element of either
                                    // list equal to that id is replaced in place, so duplicates
                                    // are all replaced and ids with no match stay unchanged.
                                    // Example: a facade list ["a","b"] with pics
                                    // [{id:"b",url:"u"}] becomes ["a","u"]. The lists edited here
                                    // are the same objects handed to the setters above.
                                    JSONArray picsArray = storeInfoJson.getJSONArray("pics");
                                    // 这里需要处理前端页面的图片显示，由于后台数据是图片id对应门和店内图片id，页面要展示图片需要请后台图片id转换成url
                                    for(int i = 0; i < picsArray.size(); i++){
                                        JSONObject pic = picsArray.getJSONObject(i);
                                        String id = pic.getString("id");
                                        String url = pic.getString("url");
                                        for(int j = 0; j < facadePicsList.size(); j++) {
                                            // A pics entry with a null id throws here, and the
                                            // catch swallows it, dropping the whole result.
                                            if(id.equals(facadePicsList.get(j))){
                                                facadePicsList.set(j,url);
                                            }
                                        }
                                        for(int j = 0; j < inStorePicsList.size(); j++) {
                                            if(id.equals(inStorePicsList.get(j))){
                                                inStorePicsList.set(j,url);
                                            }
                                        }
                                    }

                                    // Success is reported only after the ids have been replaced,
                                    // so the listener sees urls wherever a match existed.
                                    listener.onStoreInfoSuccess(item);

                                }else if(code==10000){
                                    // For code 10000 the toast with msg comes first and the
                                    // token-error callback second. Any other nonzero code below
                                    // only shows msg.
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    listener.onStoreInfoTokenError();
                                }else{
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                }

                            }catch (Exception e){
                                // Parse or mapping errors end here with only a stack trace, and
                                // the listener gets no failure callback.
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
