package com.dalridex.app.media;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.dalridex.app.activity.AdUploadActivity;
import com.dalridex.app.activity.LocalVideoListActivity;
import com.dalridex.app.activity.LocalVideoPlayerActivity;
import com.dalridex.app.activity.ServerVideoListActivity;
import com.dalridex.app.activity.ShopVideoListActivity;
import com.dalridex.app.activity.ShopVideoListPlayerActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.activity.VideoUploadActivity;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules and error paths that the media jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest extends MediaTestSupport {

    /**
     * Saving with no video gives the toast that asks for one, and three picked images fill the
     * three empty slots in order. Closing the first image shifts the other two forward and frees
     * slot 3 again. A picked video whose file is deleted before saving ends in the failed-upload
     * toast, and the screen stays open with nothing stored.
     */
    @Test
    public void tvAdNeedsAVideoHoldsThreeImagesAndReportsAFailedUpload() throws Exception {
        // The file is 210000 bytes, over 200 KB (204800 bytes), and 5 s long, so it is the phone
        // list's only row and sits at index 0.
        File phone = phoneVideo("menu.mp4", "video/mp4", 5000, 210000);
        // An ad with an empty v1_video list means there is no stored video, so the play icon stays
        // hidden.
        AdUploadActivity upload = adUpload("{\"v1_video\":[]}");
        assertFalse(shown(upload, R.id.adupload_iv_play));
        click(upload, R.id.adupload_tv_save);
        assertTrue(toasted("请选择要上传的视频"));

        int[] emptySlots = {R.id.adupload_ll_img_none1, R.id.adupload_ll_img_none2, R.id.adupload_ll_img_none3};
        for (int i = 0; i < 3; i++) {
            click(upload, emptySlots[i]);
            pickImage(upload, "photo" + i + ".png");
        }
        // With all three slots taken, the third empty-slot view is hidden.
        assertFalse(shown(upload, R.id.adupload_ll_img_none3));
        click(upload, R.id.adupload_iv_close1);
        // After the first image is closed, two remain: they show in slots 1 and 2 and slot 3 is
        // empty, so its empty-slot view is shown again.
        assertTrue(shown(upload, R.id.adupload_iv_img2) && !shown(upload, R.id.adupload_iv_img3));
        assertTrue(shown(upload, R.id.adupload_ll_img_none3));
        // The preview of the second image is titled with its place among the images left, which is
        // 2 of 2.
        assertEquals("2/2", text(open(upload, R.id.adupload_iv_img2), R.id.showimg_tv_title));

        click(upload, R.id.adupload_iv_localvideo);
        row(launch(fromPopup(upload, R.id.tv_two)), R.id.localvideo_rv_lists, 0).performClick();
        // The file is deleted after the row is picked but before saving, so the upload has no file
        // to read.
        assertTrue(phone.delete());
        click(upload, R.id.adupload_tv_save);
        // waitLong retries waitFor up to three times, because chains of uploads can be slow on a
        // busy machine.
        waitLong("the failed upload", () -> toasted("上传失败，请稍后重试"));
        assertFalse(upload.isFinishing());
        // The server's ad still holds no video, so the failed upload changed nothing that was
        // stored.
        assertEquals(0, get("/v2/merchant/ad/getad?token=" + token()).getJSONObject("data")
                .getJSONObject("store_content").getJSONArray("v1_video").size());
    }

    /**
     * The network is cut after the video is stored but before the screen checks it. That check
     * must still end in the failed-upload toast and leave the screen open.
     */
    @Test
    public void aNetworkDropWhileTheStoredAdVideoIsCheckedReportsAFailedUpload() throws Exception {
        phoneVideo("menu.mp4", "video/mp4", 5000, 210000);
        AdUploadActivity upload = adUpload("{\"v1_video\":[]}");
        click(upload, R.id.adupload_iv_localvideo);
        row(launch(fromPopup(upload, R.id.tv_two)), R.id.localvideo_rv_lists, 0).performClick();
        // clicked without running the main looper after, so that the upload's report stays queued
        upload.findViewById(R.id.adupload_tv_save).performClick();
        // the video is stored and its 100 % reported (2001, video 1's progress); the network drops
        // before the screen reads that report and checks the stored video
        Handler handler = (Handler) field(upload, "handler");
        // This polls the real clock for up to 30 s for message 2001 to be queued on the screen's
        // handler. Thread.sleep does not run the main looper, so the message stays queued and
        // unread while the network is switched off.
        long end = System.currentTimeMillis() + 30000;
        while (!handler.hasMessages(2001)) {
            assertTrue("timed out waiting for the stored video's 100 %", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // From here every request, including the BOS client's check of the stored object, goes to
        // an address that does not answer.
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        waitLong("the failed upload", () -> toasted("上传失败，请稍后重试"));
        assertFalse(upload.isFinishing());
    }

    /**
     * A failed next page can be asked for again and is added only once. Only the last row shows
     * the bottom marker, even as row views are reused, and a failed refresh leaves the list empty.
     */
    @Test
    public void libraryAsksAgainForAFailedPageMarksOnlyItsLastRowAndSurvivesAFailedRefresh() {
        loginAndSaveToken();
        // The library is edited while holding the server object's lock, because the server reads
        // the same state.
        synchronized (server) {
            JSONArray library = state().getJSONArray("library");
            // These add 20 entries that cycle through food-1 to food-5. The first page fills 20
            // rows, and after the next page there are 25, so the second page holds the 5 that
            // remain.
            for (int i = 0; i < 20; i++) {
                library.add(new JSONObject().fluentPut("file", "/bos/cjjx-video/library/food-" + (i % 5 + 1) + ".mp4"));
            }
        }
        Activity list = launch(new Intent(app(), ServerVideoListActivity.class).putExtra("localPos", "1"));
        waitFor("the first page", () -> rows(list, R.id.recyclerView) == 20);

        // the next page fails (no network), then is asked for again
        String online = System.getProperty(OkhttpUtil.SERVER_PROPERTY);
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        // A drag up of 3000 px pulls for the next page, and isLoadMore turns false once that
        // request has ended, here with a failure.
        drag(list, R.id.refresh_layout, -3000);
        waitFor("the failed next page", () -> !(Boolean) field(list, "isLoadMore"));
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, online);
        drag(list, R.id.refresh_layout, -3000);
        waitFor("the next page", () -> !(Boolean) field(list, "isLoadMore"));
        // There are 25 rows, 20 plus 5, so the failed attempt neither dropped rows nor added any
        // twice.
        assertEquals(25, rows(list, R.id.recyclerView));
        // to the last row and back up as a finger scrolls, so its view is reused for other rows
        RecyclerView videos = list.findViewById(R.id.recyclerView);
        // The list is scrolled far down to reach row 24, then back up 50 px at a time over 20
        // steps. At each step, every attached child must show item_bottom exactly when its adapter
        // position is 24, the last of the 25 rows.
        videos.scrollBy(0, 100000);
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < videos.getChildCount(); j++) {
                View video = videos.getChildAt(j);
                assertEquals(videos.getChildAdapterPosition(video) == 24, video.findViewById(R.id.item_bottom).isShown());
            }
            videos.scrollBy(0, -50);
        }

        // a failed refresh empties the list, which then scrolls without its old rows
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        videos.scrollToPosition(0);
        idle();
        // A drag down of 3000 px from the top starts a refresh, which fails against the
        // unreachable address.
        drag(list, R.id.refresh_layout, 3000);
        waitFor("the failed refresh", () -> !(Boolean) field(list, "isRefresh"));
        videos.scrollBy(0, 2000);
        idle();
        // After the failed refresh, scrolling shows no child views, so the old rows are gone.
        assertEquals(0, videos.getChildCount());
    }

    /**
     * Flinging a player list that has no rows must not close the screen.
     */
    @Test
    public void aFlingOnAnEmptyPlayerListDoesNothing() {
        ShopVideoListPlayerActivity player = launch(ShopVideoListPlayerActivity.class);
        RecyclerView list = player.findViewById(R.id.shopvideolistplayer_rv_lists);
        list.fling(0, 5000);
        idle();
        assertFalse(player.isFinishing());
    }

    @Test
    public void phoneListSkipsAVideoWithoutATypeAndShowsNoneWithoutAVideoStore() throws Exception {
        // A null MIME type makes this row untyped. Only fits.mp4 is listed, so there is 1 row.
        phoneVideo("untyped.mp4", null, 8000, 210000);
        phoneVideo("fits.mp4", "video/mp4", 8000, 210000);
        Intent forAd = new Intent(app(), LocalVideoListActivity.class).putExtra("timelimit", false);
        Activity local = launch(forAd);
        assertEquals(1, rows(local, R.id.localvideo_rv_lists));
        assertFalse(shown(local, R.id.localvideo_ll_loading));

        // The provider is replaced by NoVideoStore, whose query returns null. The list then shows
        // its "none" view and hides the loading view.
        Robolectric.setupContentProvider(NoVideoStore.class, MediaStore.AUTHORITY);
        Activity none = launch(forAd);
        assertTrue(shown(none, R.id.localvideo_tv_none) && !shown(none, R.id.localvideo_ll_loading));
    }

    /**
     * Of five phone videos, the ad list keeps the MP4s over 200 KB that last at least 3 s.
     * small.mp4 (100000 bytes), other.3gp (not MP4) and short.mp4 (2 s) are left out, which leaves
     * fits and long.
     */
    @Test
    public void phoneListKeepsMp4sOver200KbOf3SecondsAndUnder16ForARecording() throws Exception {
        phoneVideo("fits.mp4", "video/mp4", 8000, 210000);
        phoneVideo("small.mp4", "video/mp4", 8000, 100000);
        phoneVideo("other.3gp", "video/3gpp", 8000, 210000);
        phoneVideo("short.mp4", "video/mp4", 2000, 210000);
        phoneVideo("long.mp4", "video/mp4", 75000, 210000);
        AdUploadActivity upload = adUpload(null);
        click(upload, R.id.adupload_iv_localvideo2);
        Activity forAd = launch(fromPopup(upload, R.id.tv_two));
        assertEquals(2, rows(forAd, R.id.localvideo_rv_lists));
        // long.mp4 lasts 75000 ms, which is 75 s, shown as 01:15 in row 1 after fits.mp4.
        assertEquals("01:15", text(row(forAd, R.id.localvideo_rv_lists, 1), R.id.localvideo_item_tv_time));

        TabMainActivity main = meTab();
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity forRecord = open(open(main, R.id.tabmain_iv_record), R.id.recordvideo_tv_local);
        // The recording list also drops long.mp4 (75 s is over 16 s), so only fits.mp4 (8 s)
        // remains.
        assertEquals(1, rows(forRecord, R.id.localvideo_rv_lists));
    }

    /**
     * The camera is asked for at most 15 s. A result with no recorded file is reported as a failed
     * recording, and a recorded file leads to the upload screen, which will not publish without a
     * description.
     */
    @Test
    public void aRecordingIsPublishedOnlyWithADescription() throws Exception {
        TabMainActivity main = meTab();
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity record = open(main, R.id.tabmain_iv_record);
        click(record, R.id.recordvideo_tv_record);
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(record).getNextStartedActivityForResult();
        assertEquals(15, camera.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // The result is OK but no file was written, so the failed-recording toast is expected.
        Shadows.shadowOf(record).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(toasted("录制失败，请重试"));

        click(record, R.id.recordvideo_tv_record);
        camera = Shadows.shadowOf(record).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the file named by the last segment of the output Uri, in the app's
        // external files folder, so the test creates 50000 bytes there.
        File recorded = new File(app().getExternalFilesDir(null), output.getLastPathSegment());
        Files.write(recorded.toPath(), new byte[50000]);
        ShadowMediaMetadataRetriever.addMetadata(recorded.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        Shadows.shadowOf(record).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Intent next = nextStarted(record);
        assertEquals("9000", next.getStringExtra("videoDuration"));
        // The upload screen receives the duration read from the metadata (9000 ms) and the MD5 of
        // the file's absolute path as the video hash.
        assertEquals(UIUtils.stringToMD5(recorded.getAbsolutePath()), next.getStringExtra("videoHash"));

        VideoUploadActivity upload = launch(next);
        waitForFields(upload, "client", "uploadVideoName");
        click(upload, R.id.videoupload_tv_publish);
        assertTrue(toasted("请输入视频描述"));
        // The store's video list still holds its 4 seeded videos, so nothing was published.
        assertEquals(4, get("/v1/merchant/video/store/list?token=" + token()).getJSONObject("data")
                .getJSONArray("data").size());
        Activity preview = open(upload, R.id.videoupload_iv_video);
        assertEquals(LocalVideoPlayerActivity.class, preview.getClass());
        assertFalse(shown(preview, R.id.localvideoplayer_tv_delete));
    }

    @Test
    public void onlyPublishedAndRejectedVideosAreDeletedAndOnlyPublishedPlay() {
        Activity mine = open(infoManager(), R.id.infomanager_rl_video);
        // The list must first load its 4 rows. Row 0 is expected to be deletable by no long press,
        // and row 1, a rejected video, to neither play nor refuse deletion.
        waitFor("my videos", () -> rows(mine, R.id.myvideo_rv_lists) == 4);
        Dialog before = dialog();
        // A press held for 1000 ms on row 0 leaves the latest dialog unchanged, so no delete
        // dialog opened.
        touch(row(mine, R.id.myvideo_rv_lists, 0), 10, 10, 1000);
        assertSame(before, dialog());
        View rejected = row(mine, R.id.myvideo_rv_lists, 1);
        rejected.performClick();
        // A click on the rejected row starts no screen, so it does not play.
        assertNull(Shadows.shadowOf(mine).getNextStartedActivity());
        touch(rejected, 10, 10, 1000);
        assertTrue(dialog().isShowing() && dialog().findViewById(R.id.dialog_myvideo_delete_tv_positive) != null);
    }

    /**
     * With a token the server rejects, the ad screen and the three video lists each open the login
     * screen.
     */
    @Test
    public void aRejectedTokenOnTheMediaScreensLeadsToLogin() {
        TabMainActivity main = meTab();
        prefs().edit().putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        Activity info = open(main, R.id.fragment_user_ll_infomanager);
        click(info, R.id.infomanager_rl_ad);
        assertOpensLogin(info);
        Activity[] lists = {open(info, R.id.infomanager_rl_video), launch(ShopVideoListActivity.class),
                launch(new Intent(app(), ServerVideoListActivity.class).putExtra("localPos", "1"))};
        for (Activity list : lists) {
            assertOpensLogin(list);
        }
        // After the rejection, the shop list and the library list both hide their loading views.
        assertFalse(shown(lists[1], R.id.shopvideolist_ll_loading) || shown(lists[2], R.id.ll_loading));
    }

    /** A phone whose video store answers no query. */
    public static class NoVideoStore extends MediaTestSupport.PhoneVideos {
        /**
         * Returning null stands for a phone whose video store gives no cursor at all.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }
    }

    /** The ad's upload screen from the Me tab, for an ad that holds this content (or the seeded one). */
    private AdUploadActivity adUpload(String content) {
        Activity info = infoManager();
        if (content != null) {
            // The ad is posted with template 1 and version 1 before its screen opens. It replaces
            // the seeded ad, so the screen loads this content, while a null content keeps the
            // seeded ad.
            post("/v2/merchant/ad/setad", "token", token(), "template_id", "1", "store_content", content, "ad_version", "1");
        }
        return adUploadFrom(open(info, R.id.infomanager_rl_ad));
    }
}
