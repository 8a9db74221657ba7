/*
 * Success receives four strings in order accessKey, secretKey, videoBucket, picBucket; token error
 * takes none.
 */
package com.dalridex.app.listener;

public interface TvBosInfoListener {
    void onTvBosInfoSuccess(String accessKey, String secretKey, String videoBucket, String picBucket);
    void onTvBosInfoTokenError();
}
