/*
 * One void method taking string parameters; the outcome comes back only through AddCouponListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.AddCouponListener;

import java.util.Map;

public interface AddCouponModel {

    void addCoupon(Map<String, String> params, AddCouponListener listener);

}
