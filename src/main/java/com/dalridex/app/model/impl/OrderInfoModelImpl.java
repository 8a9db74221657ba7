/*
 * Loads one order's details into an OrderInfoItem, a list of MenuRightItem for the menu goods, and
 * the menu description, and passes all three to OrderInfoListener.onOrderInfoSuccess. Transport is
 * an RxJava wrapper around an OkHttp callback, with parsing done on the Android main thread. Which
 * nested objects are read depends on the order: bill and pays only for status 7 to 10, refund only
 * for 9 and 10, and menu only when menu_id is above zero. Code 10000 calls the token-error
 * callback and then shows msg, while other nonzero codes only show msg.
 */
package com.dalridex.app.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.domain.MenuRightItem;
import com.dalridex.app.domain.OrderInfoItem;
import com.dalridex.app.listener.OrderInfoListener;
import com.dalridex.app.model.OrderInfoModel;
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

public class OrderInfoModelImpl implements OrderInfoModel {
    @Override
    public void getOrderInfo(final Map<String, String> params, final OrderInfoListener orderInfoListener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // userToken and orderID are taken from params and appended to the query without
                // encoding.
                String url = "https://api.app.example/v1/merchant/order/detail?token="+params.get("userToken")+"&orderID="+params.get("orderID");
                OkhttpUtil.get(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure is only logged, and the listener gets no callback.
                        UIUtils.setLogInfo(ConstantUtil.NET_RESPONSE_LOGTITLE,ConstantUtil.NET_RESPONSE_FAILEMSG);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a 2xx response with a non-blank body reaches onNext. A non-2xx
                        // response is closed and logged.
                        if (response.isSuccessful()) {
                            String responseResult = response.body().string();
                            if(StringUtils.isNotBlank(responseResult)){
                                emitter.onNext(responseResult);
                                emitter.onComplete();
                            }
                        }else {
                            response.close();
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
                                // getIntValue yields 0 when "code" is missing, which takes the
                                // success branch.
                                int code = responseJsonObject.getIntValue("code");
                                if(code==0){
                                    JSONObject orderJsonObject = responseJsonObject.getJSONObject("data");
                                    OrderInfoItem orderInfoItem = new OrderInfoItem();
                                    orderInfoItem.setId(orderJsonObject.getString("id"));
                                    orderInfoItem.setOrderNum(orderJsonObject.getString("orderNum"));
                                    orderInfoItem.setSerial(orderJsonObject.getString("serial"));
                                    orderInfoItem.setRepastRequireID(orderJsonObject.getString("repastRequireID"));
                                    orderInfoItem.setStatus(orderJsonObject.getString("status"));
                                    orderInfoItem.setCuid(orderJsonObject.getString("cuid"));
                                    orderInfoItem.setCompanyID(orderJsonObject.getString("companyID"));
                                    orderInfoItem.setSuid(orderJsonObject.getString("suid"));
                                    orderInfoItem.setStoreID(orderJsonObject.getString("storeID"));
                                    orderInfoItem.setRealOrderNum(orderJsonObject.getString("realOrderNum"));
                                    orderInfoItem.setRequestID(orderJsonObject.getString("requestID"));
                                    orderInfoItem.setReplaceCuid(orderJsonObject.getString("replaceCuid"));
                                    orderInfoItem.setPayCount(orderJsonObject.getString("payCount"));
                                    orderInfoItem.setAmount(orderJsonObject.getString("amount"));
                                    orderInfoItem.setMenu_id(orderJsonObject.getString("menu_id"));
                                    orderInfoItem.setCreateAt(orderJsonObject.getString("createAt"));
                                    orderInfoItem.setUpdateAt(orderJsonObject.getString("updateAt"));
                                    // The prepaid field is filled from the response's isRefund
                                    // key.
                                    orderInfoItem.setPrepaid(orderJsonObject.getString("isRefund"));

                                    // requirements and companyusers are read for every order. If
                                    // either is missing, the next getString throws
                                    // NullPointerException, the catch below swallows it, and no
                                    // callback fires.
                                    JSONObject orderRequirementsJsonObject = orderJsonObject.getJSONObject("requirements");
                                    orderInfoItem.setSubscribePeople(orderRequirementsJsonObject.getString("subscribePeople"));
                                    orderInfoItem.setSubscribeTime(orderRequirementsJsonObject.getString("subscribeTime"));
                                    orderInfoItem.setSubscribeBalcony(orderRequirementsJsonObject.getString("subscribeBalcony"));
                                    orderInfoItem.setRemark(orderRequirementsJsonObject.getString("remark"));

                                    JSONObject orderCompanyUserJsonObject = orderJsonObject.getJSONObject("companyusers");
                                    orderInfoItem.setUserName(orderCompanyUserJsonObject.getString("userName"));
                                    orderInfoItem.setMobile(orderCompanyUserJsonObject.getString("mobile"));

                                    // Status is compared as a string. For "7", "8", "9" or "10",
                                    // the bill title, identify number and payment time are read,
                                    // and "9" or "10" also read the refund status and count. For
                                    // example, status "8" fills the bill and pay fields but leaves
                                    // the refund fields unset. A null status throws here and lands
                                    // in the catch.
                                    if(orderInfoItem.getStatus().equals("7") ||
                                            orderInfoItem.getStatus().equals("8") ||
                                            orderInfoItem.getStatus().equals("9") ||
                                            orderInfoItem.getStatus().equals("10")){
                                        JSONObject orderBillJsonObject = orderJsonObject.getJSONObject("bill");
                                        orderInfoItem.setBilltitle(orderBillJsonObject.getString("title"));
                                        orderInfoItem.setIdentifyNumber(orderBillJsonObject.getString("identifyNumber"));

                                        JSONObject orderPaysJsonObject = orderJsonObject.getJSONObject("pays");
                                        orderInfoItem.setPaycreateAt(orderPaysJsonObject.getString("createAt"));
                                        if(orderInfoItem.getStatus().equals("9") ||
                                                orderInfoItem.getStatus().equals("10")){
                                            JSONObject refundObject = orderJsonObject.getJSONObject("refund");
                                            orderInfoItem.setRefundstatus(refundObject.getString("status"));
                                            orderInfoItem.setRefundCount(refundObject.getString("refundCount"));
                                        }
                                    }

                                    // The description and goods list start empty, so an order
                                    // without a menu still reaches onOrderInfoSuccess with "" and
                                    // an empty list.
                                    String menuDesc = "";
                                    List<MenuRightItem> choiseGoodsList = new ArrayList<>();
                                    // menu_id must parse as an integer. A null or non-numeric
                                    // value throws NumberFormatException, which the catch
                                    // swallows, and "0" skips the menu entirely.
                                    if(Integer.parseInt(orderInfoItem.getMenu_id())>0){
                                        JSONObject orderMenuJsonObject = orderJsonObject.getJSONObject("menu");
                                        // An empty menu object also leaves the description and
                                        // goods list empty.
                                        if(!orderMenuJsonObject.isEmpty()){
                                            menuDesc = orderMenuJsonObject.getString("desc");
                                            JSONArray orderMenuJsonArray = orderMenuJsonObject.getJSONArray("goods");
                                            for(int j = 0;j<orderMenuJsonArray.size();j++){
                                                JSONObject orderMenuGoodsJsonObject = orderMenuJsonArray.getJSONObject(j);
                                                MenuRightItem menuRightItem = new MenuRightItem();
                                                menuRightItem.setId(orderMenuGoodsJsonObject.getString("goods_id"));
                                                menuRightItem.setName(orderMenuGoodsJsonObject.getString("title"));

                                                // Only the first picture is used. For example,
                                                // ["a.jpg","b.jpg"] sets img to "a.jpg", and an
                                                // empty array sets "".
                                                JSONArray tempMenuGoodsPics = orderMenuGoodsJsonObject.getJSONArray("pic");
                                                if(tempMenuGoodsPics.size()>0){
                                                    menuRightItem.setImg(tempMenuGoodsPics.getString(0));
                                                }else {
                                                    menuRightItem.setImg("");
                                                }
                                                menuRightItem.setDesc(orderMenuGoodsJsonObject.getString("desc"));
                                                menuRightItem.setPrice(orderMenuGoodsJsonObject.getString("price"));
                                                // Every item built here gets a blank header id and
                                                // title, sort "0" and headerIndex 1. Only id, name,
                                                // image, desc, price, version, store id and quantity
                                                // vary from good to good.
                                                menuRightItem.setHeaderId("");
                                                // The store id comes from the order, not from the
                                                // goods entry.
                                                menuRightItem.setStore_id(orderInfoItem.getStoreID());
                                                menuRightItem.setVersion(orderMenuGoodsJsonObject.getString("version"));
                                                menuRightItem.setSort("0");
                                                menuRightItem.setHeaderIndex(1);
                                                menuRightItem.setHeaderTitle("");
                                                // num is parsed to an int for the selected quantity,
                                                // so "3" gives 3. A missing or non-numeric num
                                                // aborts the whole parse through the catch.
                                                menuRightItem.setSelectNum(Integer.parseInt(orderMenuGoodsJsonObject.getString("num")));
                                                choiseGoodsList.add(menuRightItem);
                                            }
                                        }
                                    }
                                    orderInfoListener.onOrderInfoSuccess(orderInfoItem,choiseGoodsList,menuDesc);
                                }else {
                                    // For code 10000 the token-error callback runs before msg is
                                    // shown.
                                    if(code == 10000){
                                        orderInfoListener.onOrderInfoTokenError();
                                        UIUtils.showToast(responseJsonObject.getString("msg"));
                                    }else {
                                        UIUtils.showToast(responseJsonObject.getString("msg"));
                                    }
                                }
                            }catch (Exception e){
                                // Any exception thrown while building the item or goods list is
                                // printed here, and the listener is not called.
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
