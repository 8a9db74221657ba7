/*
 * Robolectric tests for the video and image flows, built on MediaTestSupport. Each test starts
 * from the screen a user would open, follows the activities that screen starts, and checks both
 * the views and what the server holds afterwards. phoneVideo returns a file whose bytes are later
 * compared with the uploaded copy. Saves are confirmed by reading the record back from the server
 * or by matching stored bytes. The longer waits cover uploads that must finish before a screen
 * closes itself.
 */
package com.dalridex.app.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.dalridex.app.activity.AdUploadActivity;
import com.dalridex.app.activity.ShopVideoListPlayerActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.activity.VideoUploadActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The media jobs, each from the screen the user opens it from. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest extends MediaTestSupport {

    @Test
    public void tvAdTakesVideosAndAnImageAndIsSaved() throws Exception {
        File phone = phoneVideo("menu.mp4", "video/mp4", 20000, 210000);
        Activity ad = open(infoManager(), R.id.infomanager_rl_ad);
        AdUploadActivity upload = adUploadFrom(ad);
        // The slot 1 play button appears only after the current ad has loaded, so the player is
        // not opened before that.
        waitFor("the current ad's video", () -> shown(upload, R.id.adupload_iv_play));

        // slot 1 is cleared in the player, slot 2 comes from the phone, slot 3 from the library
        Activity player = open(upload, R.id.adupload_iv_play);
        // Deleting in the player clears slot 1 on the upload screen it was opened from, which the
        // next assertion checks.
        click(player, R.id.localvideoplayer_tv_delete);
        assertFalse(shown(upload, R.id.adupload_iv_play));
        click(upload, R.id.adupload_iv_localvideo2);
        // fromPopup gives the intent behind a popup choice: tv_two leads to the phone's videos
        // here and tv_one to the library below.
        Activity local = launch(fromPopup(upload, R.id.tv_two));
        row(local, R.id.localvideo_rv_lists, 0).performClick();
        assertTrue(local.isFinishing() && shown(upload, R.id.adupload_iv_play2));
        click(upload, R.id.adupload_iv_localvideo3);
        Activity library = launch(fromPopup(upload, R.id.tv_one));
        // The library is ready once it lists five rows, and the second row is the one whose saved
        // path ends in food-2.mp4.
        waitFor("the library", () -> rows(library, R.id.recyclerView) == 5);
        row(library, R.id.recyclerView, 1).performClick();
        assertTrue(library.isFinishing() && shown(upload, R.id.adupload_iv_play3));

        click(upload, R.id.adupload_ll_img_none1);
        byte[] image = pickImage(upload, "photo.png");
        // Filling the first image slot reveals an empty second slot.
        assertTrue(shown(upload, R.id.adupload_iv_img1) && shown(upload, R.id.adupload_ll_img_none2));
        Activity viewer = open(upload, R.id.adupload_iv_img1);
        assertEquals("1/1", text(viewer, R.id.showimg_tv_title));
        ((ViewPager) viewer.findViewById(R.id.showimg_vp_viewpager)).getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());

        click(upload, R.id.adupload_tv_save);
        waitLong("the uploads and the ad saved", () -> upload.isFinishing());
        assertTrue(toasted("上传成功"));
        // The saved ad holds two videos: the phone clip from slot 2 first and the library pick
        // from slot 3 second, with the cleared slot 1 absent.
        JSONArray videos = get("/v2/merchant/ad/getad?token=" + token()).getJSONObject("data")
                .getJSONObject("store_content").getJSONArray("v1_video");
        assertEquals(2, videos.size());
        assertTrue(videos.getString(1).endsWith("/library/food-2.mp4"));
        assertTrue(Arrays.equals(Files.readAllBytes(phone.toPath()), bytes(videos.getString(0))));
        assertTrue(stored("cjjx-pic/ad/", image));

        // On reopening, slots 1 and 2 are filled and slot 3 is empty, so the two saved videos load
        // into the first two slots.
        Activity again = open(ad, R.id.ad_tv_bottom);
        waitFor("the saved videos", () -> shown(again, R.id.adupload_iv_play2));
        assertTrue(shown(again, R.id.adupload_iv_play) && !shown(again, R.id.adupload_iv_play3));
    }

    @Test
    public void shopVideoIsPickedForTheCouponAndPlayed() {
        Activity coupon = open(open(infoManager(), R.id.infomanager_rl_couponsetting), R.id.couponsetting_iv_info);
        click(coupon, R.id.couponinfo_iv_video);
        // The click only starts the list intent; launching it lets the pick finish back into the
        // coupon screen.
        Activity list = launch(nextStarted(coupon));
        waitFor("the published videos", () -> rows(list, R.id.shopvideolist_rv_lists) == 2);
        row(list, R.id.shopvideolist_rv_lists, 1).performClick();
        assertTrue(list.isFinishing());

        Activity player = open(coupon, R.id.couponinfo_iv_video);
        // Once a video has been picked, the same icon opens the player instead of the list.
        assertEquals(ShopVideoListPlayerActivity.class, player.getClass());
        View page = row(player, R.id.shopvideolistplayer_rv_lists, 0);
        // The info panel on the player page stays hidden when it is opened from the coupon.
        assertFalse(page.findViewById(R.id.video_item_ll_info).isShown());
        waitFor("playback", () -> GSYVideoManager.instance().getCurrentPlayer() != null);
        // the portrait video (720x1280) fills the screen
        assertEquals(GSYVideoType.SCREEN_TYPE_FULL, GSYVideoType.getShowType());
    }

    @Test
    public void myVideosAreListedPlayedAndDeleted() {
        Activity mine = open(infoManager(), R.id.infomanager_rl_video);
        waitFor("my videos", () -> rows(mine, R.id.myvideo_rv_lists) == 4);
        // newest first: under review, rejected, published, published
        assertTrue(row(mine, R.id.myvideo_rv_lists, 0).findViewById(R.id.myvideo_item_iv_status).isShown());
        assertFalse(row(mine, R.id.myvideo_rv_lists, 2).findViewById(R.id.myvideo_item_iv_status).isShown());

        // Clicking the last row starts the player at position 0 of the player's own list, not at
        // the row's index.
        row(mine, R.id.myvideo_rv_lists, 3).performClick();
        Intent play = nextStarted(mine);
        assertEquals(0, play.getIntExtra("currItemPos", -1));
        Activity player = launch(play);
        assertEquals("招牌水煮鱼，现杀现做 #招牌菜", text(row(player, R.id.shopvideolistplayer_rv_lists, 0), R.id.video_item_tv_desc));

        View published = row(mine, R.id.myvideo_rv_lists, 2);
        // A 1000 ms press counts as a long press: it starts no player and opens the delete dialog.
        touch(published, 10, 10, 1000);
        assertNull(Shadows.shadowOf(mine).getNextStartedActivity());
        clickIn(dialog(), R.id.dialog_myvideo_delete_tv_positive);
        waitFor("the deletion", () -> toasted("删除成功"));
        waitFor("the list without it", () -> rows(mine, R.id.myvideo_rv_lists) == 3);
        // The check looks for the quoted string "702" anywhere in the server's JSON list.
        assertFalse(get("/v1/merchant/video/store/list?token=" + token()).toJSONString().contains("\"702\""));
    }

    @Test
    public void aPhoneVideoIsLabelledAndPublished() throws Exception {
        File clip = phoneVideo("clip.mp4", "video/mp4", 8000, 220000);
        TabMainActivity main = meTab();
        // Camera and audio are granted before the record screen is opened.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity record = open(main, R.id.tabmain_iv_record);
        Activity local = open(record, R.id.recordvideo_tv_local);
        row(local, R.id.localvideo_rv_lists, 0).performClick();
        // Picking a local video finishes both the record screen and the list, and the list's
        // started intent leads to the upload screen.
        assertTrue(record.isFinishing() && local.isFinishing());
        Activity upload = launch(nextStarted(local));
        assertEquals(VideoUploadActivity.class, upload.getClass());

        type(upload, R.id.videoupload_et_desc, "午市套餐");
        Activity labels = open(upload, R.id.videoupload_rl_label);
        // Tapping the fourth label row picks it and closes the label screen.
        tap(labels, R.id.videoaddlabel_rv_lists, 3);
        assertTrue(labels.isFinishing());
        assertEquals("#标签3", text(upload, R.id.videoupload_tv_label));
        // Publishing waits until the fields named client and uploadVideoName are set on the upload
        // screen, so the click does not run ahead of the screen's preparation.
        waitForFields(upload, "client", "uploadVideoName");
        click(upload, R.id.videoupload_tv_publish);
        waitLong("the upload and the video published", () -> upload.isFinishing());
        assertTrue(toasted("发布成功"));
        assertTrue(stored("cjjx-video/video/", Files.readAllBytes(clip.toPath())));

        Activity mine = open(open(main, R.id.fragment_user_ll_infomanager), R.id.infomanager_rl_video);
        // Five rows are the four listed earlier plus the new one at the top.
        waitFor("my videos", () -> rows(mine, R.id.myvideo_rv_lists) == 5);
        View newest = row(mine, R.id.myvideo_rv_lists, 0);
        // The list shows the description and the label joined by a space.
        assertEquals("午市套餐 #标签3", text(newest, R.id.myvideo_item_tv_desc));
        assertTrue(newest.findViewById(R.id.myvideo_item_iv_status).isShown());
    }
}
