/*
 * Three outcomes: success with coupon, video and meal items; a token error; and onNotCouponInfo, a
 * separate case that carries no data.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.CouponInfoItem;
import com.dalridex.app.domain.MealItem;
import com.dalridex.app.domain.VideoItem;

public interface CouponInfoListener {
    void onCouponInfoSuccess(CouponInfoItem couponInfo,VideoItem videoItem,MealItem mealItem);
    void onCouponInfoTokenError();
    void onNotCouponInfo();
}
