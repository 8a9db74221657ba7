/*
 * Loads the merchant's business details and hands them to a ShopInfoListener as one ShopInfoItem.
 * getShopInfo issues a token-only GET through OkhttpUtil inside an Observable run on the io
 * scheduler, and the Callback emits the raw body. The Observer, on the Android main thread, copies
 * the scalar fields, the three picture-id lists and the nested finance and settle objects into the
 * item, then rewrites picture ids into URLs using the pics array. Code 10000 shows the message and
 * reports a token error; other non-zero codes only show the message.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.ShopInfoItem;
import com.dalridex.app.listener.ShopInfoListener;
import com.dalridex.app.model.ShopInfoModel;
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

public class ShopInfoModelImpl implements ShopInfoModel {
    @Override
    public void getShopInfo(final Map<String, String> params, final ShopInfoListener listener) {
        //创建一个被观察者
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String userToken = params.get("userToken");
                // The token is concatenated unencoded; no other parameter is sent.
                String url = "https://api.example/v1/merchant/store/business/detail?token="+userToken;
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Only logs; the listener is not called when the request fails.
                        UIUtils.setLogInfo("okhttp", "failed");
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
                            // Closed because this branch never reads the body.
                            response.close();
                            UIUtils.setLogInfo("okhttp", "服务器数据异常");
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
                        // A missing "code" reads as 0, so such a body is parsed as success and
                        // fails at the first missing object, inside the try.
                        int code = json.getIntValue("code");
                        if (code == 0){
                            JSONObject data = json.getJSONObject("data");
                            ShopInfoItem shopInfoItem = new ShopInfoItem();
                            // Scalar fields absent from data are stored as null by getString.
                            shopInfoItem.setBid(data.getString("bid"));
                            shopInfoItem.setMerchantName(data.getString("merchantName"));
                            shopInfoItem.setContactName(data.getString("contactName"));
                            shopInfoItem.setContactNumber(data.getString("contactNumber"));
                            shopInfoItem.setAddress(data.getString("address"));
                            shopInfoItem.setContractCode(data.getString("contractCode"));
                            shopInfoItem.setContractStartTime(data.getString("contractStartTime"));
                            shopInfoItem.setContractEndTime(data.getString("contractEndTime"));
                            shopInfoItem.setBusinessLicenseStartTime(data.getString("businessLicenseStartTime"));
                            shopInfoItem.setBusinessLicenseEndTime(data.getString("businessLicenseEndTime"));
                            shopInfoItem.setManagentLicenseStartTime(data.getString("managentLicenseStartTime"));
                            shopInfoItem.setManagentLicenseEndTime(data.getString("managentLicenseEndTime"));
                            // card_pics, license_pics and contract_pics must all be present
                            // arrays; a missing one throws and the whole reply is dropped by the
                            // catch.
                            JSONArray cardPicsArray = data.getJSONArray("card_pics");
                            List<String> card_pics = new ArrayList<>();
                            for (int i = 0; i < cardPicsArray.size(); i++) {
                                // Entries are read with getString, so numeric ids become their
                                // text form and can match the string ids from pics below.
                                card_pics.add(cardPicsArray.getString(i));
                            }
                            shopInfoItem.setCard_pics(card_pics);
                            JSONArray licensePicsArray = data.getJSONArray("license_pics");
                            List<String> license_pics = new ArrayList<>();
                            for (int i = 0; i < licensePicsArray.size(); i++) {
                                license_pics.add(licensePicsArray.getString(i));
                            }
                            shopInfoItem.setLicense_pics(license_pics);
                            JSONArray contractPicsArray = data.getJSONArray("contract_pics");
                            List<String> contract_pics = new ArrayList<>();
                            for (int i = 0; i < contractPicsArray.size(); i++) {
                                contract_pics.add(contractPicsArray.getString(i));
                            }
                            shopInfoItem.setContract_pics(contract_pics);
                            // finance and its inner settle object are required too; if either is
                            // absent a NullPointerException aborts the parse.
                            JSONObject finance = data.getJSONObject("finance");
                            shopInfoItem.setRelateId(finance.getString("relateId"));
                            shopInfoItem.setSettlePrinciple(finance.getString("settlePrinciple"));
                            shopInfoItem.setCooperateFee(finance.getString("cooperateFee"));
                            shopInfoItem.setBankName(finance.getString("bankName"));
                            shopInfoItem.setBankCode(finance.getString("bankCode"));
                            shopInfoItem.setBankCardRealName(finance.getString("bankCardRealName"));
                            shopInfoItem.setBankCardId(finance.getString("bankCardId"));
                            JSONObject settle = finance.getJSONObject("settle");
                            shopInfoItem.setSettleType(settle.getString("type"));
                            shopInfoItem.setSettleValue(settle.getString("value"));
                            // 用 pics 中的 url 替换各图片列表里的 id
                            JSONArray pics = data.getJSONArray("pics");
                            // For each pic, every equal id in all three lists is replaced by its
                            // URL; with card_pics ["7","9"] and pics [{"id":"9","url":"u9"}] the
                            // list becomes ["7","u9"], and ids with no match stay as ids.
                            for (int i = 0; i < pics.size(); i++) {
                                JSONObject pic = pics.getJSONObject(i);
                                // A pic without an id makes id.equals throw, which the catch turns
                                // into no listener call.
                                String id = pic.getString("id");
                                String url = pic.getString("url");
                                for (int j = 0; j < card_pics.size(); j++) {
                                    if (id.equals(card_pics.get(j))){
                                        card_pics.set(j,url);
                                    }
                                }
                                for (int j = 0; j < license_pics.size(); j++) {
                                    if (id.equals(license_pics.get(j))){
                                        license_pics.set(j,url);
                                    }
                                }
                                for (int j = 0; j < contract_pics.size(); j++) {
                                    if (id.equals(contract_pics.get(j))){
                                        contract_pics.set(j,url);
                                    }
                                }
                            }
                            // The listener is called only after the picture rewrite has finished.
                            listener.onShopInfoSuccess(shopInfoItem);
                        }else if (code == 10000){
                            UIUtils.showToast(json.getString("msg"));
                            listener.onShopInfoTokenError();
                        }else{
                            // Other codes only show the message; the listener is not informed.
                            UIUtils.showToast(json.getString("msg"));
                        }
                    }catch (Exception e){
                        // Parse failures and exceptions thrown by the listener are printed and
                        // swallowed.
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
