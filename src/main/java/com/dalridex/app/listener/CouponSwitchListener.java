/*
 * Success passes back a status string, and the other method signals a token error.
 */
package com.dalridex.app.listener;

public interface CouponSwitchListener {
    void onCouponSwitchSuccess(String status);
    void onCouponSwitchTokenError();
}
