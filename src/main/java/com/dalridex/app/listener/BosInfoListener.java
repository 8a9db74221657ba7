/*
 * Success delivers four strings, ak, sk, videoBucket and picBucket; the other method signals a
 * token error.
 */
package com.dalridex.app.listener;

public interface BosInfoListener {
    void onBosInfoSuccess(String ak,String sk,String videoBucket,String picBucket);
    void onBosInfoTokenError();
}
