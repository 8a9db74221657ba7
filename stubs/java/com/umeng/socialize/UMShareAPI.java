// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI). The stand-in ShareAction opens the
// system chooser without asking for a result, so there is no share result to pick up here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * 分享结果回传
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 系统分享不回传结果
    }
}
