package com.dalridex.app.media;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalridex.app.AppTestSupport;
import com.dalridex.app.activity.AdUploadActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.utils.ConstantUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cjjx.app.R;

/** The media area's steps: the Me tab, the phone's videos, a picked image, taps on lists. */
abstract class MediaTestSupport extends AppTestSupport {

    @Before
    public void phoneVideoStore() {
        Robolectric.setupContentProvider(PhoneVideos.class, MediaStore.AUTHORITY);
    }

    /** The Me tab of the logged-in main screen, once the store's id has been saved. */
    @Override
    protected TabMainActivity meTab() {
        TabMainActivity main = super.meTab();
        waitFor("the store id", () -> !prefs().getString(ConstantUtil.SPS_SHOPID, "").isEmpty());
        return main;
    }

    /** The TV ad's upload screen, from its template screen once both have loaded what they start with. */
    protected static AdUploadActivity adUploadFrom(Activity ad) {
        waitFor("the template", () -> rows(ad, R.id.ad_rv_lists) == 1);
        AdUploadActivity upload = open(ad, R.id.ad_tv_bottom);
        waitForFields(upload, "client", "uploadVideoName", "uploadImgName1");
        return upload;
    }

    /** A video file of the phone (over 200 KB, as the list asks) listed in MediaStore. */
    protected static File phoneVideo(String name, String mimeType, long durationMs, int bytes) throws IOException {
        File file = new File(app().getExternalFilesDir(null), name);
        Files.write(file.toPath(), new byte[bytes]);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.TITLE, name);
        row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        row.put(MediaStore.Video.Media.SIZE, bytes);
        app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** Answers the system image picker that the screen started with a small image file. */
    protected static byte[] pickImage(Activity activity, String name) throws IOException {
        File image = new File(app().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(activity, image);
        return Files.readAllBytes(image.toPath());
    }

    /** Clicks a view of the popup shown last and returns the screen it starts. */
    protected static Intent fromPopup(Activity from, int id) {
        PopupWindow popup = Shadows.shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        return nextStarted(from);
    }

    /** A tap on a list row, as a finger gives it (for lists that read touches, not clicks). */
    protected static void tap(Activity activity, int listId, int position) {
        View row = row(activity, listId, position);
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        touch(list, row.getLeft() + 10, row.getTop() + 10, 0);
    }

    /** A press on a view, held for holdMs, then released. */
    protected static void touch(View view, float x, float y, long holdMs) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Whether this test showed a toast with this text (screens of other tests may toast too). */
    protected static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Whether the server stand-in's storage holds these bytes under a folder. */
    @SuppressWarnings("unchecked")
    protected boolean stored(String folder, byte[] bytes) {
        for (Map.Entry<String, byte[]> e : ((Map<String, byte[]>) field(server, "objects")).entrySet()) {
            if (e.getKey().startsWith(folder) && Arrays.equals(bytes, e.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** As waitFor, for chains of uploads, which take longer on a busy machine (30 s at most). */
    protected static void waitLong(String what, BooleanSupplier condition) {
        for (int i = 0; ; i++) {
            try {
                waitFor(what, condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
    }

    /** The phone's video store: the rows that tests insert, with the columns the app reads. */
    public static class PhoneVideos extends ContentProvider {
        private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.DATA, MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        private final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put(MediaStore.Video.Media._ID, rows.size() + 1);
            Object[] row = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                row[i] = values.get(COLUMNS[i]);
            }
            rows.add(row);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
