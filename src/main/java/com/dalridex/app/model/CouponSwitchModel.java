/*
 * One void method taking string parameters; the outcome comes back only through
 * CouponSwitchListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.CouponSwitchListener;

import java.util.Map;

public interface CouponSwitchModel {

    void setCouponSwitch(Map<String, String> params, CouponSwitchListener listener);

}
