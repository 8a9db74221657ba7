/*
 * One void method taking string parameters; the detail comes back only through CouponInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.CouponInfoListener;

import java.util.Map;

public interface CouponInfoModel {

    void getCouponInfo(Map<String, String> params, CouponInfoListener listener);

}
