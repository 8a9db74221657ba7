// Stand-in for Umeng share (com.umeng.socialize.ShareAction). The share service is not rebuilt:
// share() hands the link (title and URL as text) to Android's own ACTION_SEND chooser and reports
// onStart, then onResult, to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享动作
 */
public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        String title = web.getTitle() == null ? "" : web.getTitle();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, title.isEmpty() ? web.toUrl() : title + "\n" + web.toUrl());
        activity.startActivity(Intent.createChooser(send, title));
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
