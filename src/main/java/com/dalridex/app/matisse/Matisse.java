/*
 * Builds a picker request through a chainable SelectionCreator and hands it to MatisseActivity;
 * the activity opens it and calls copyPicked on the reply, and the caller reads the final list
 * with obtainResult. Of the builder's state, only the MIME set, maxSelectable and the filters
 * reach the request. forResult must run before copyPicked, because it publishes this builder's
 * filters into the static sFilters that copyPicked reads. A later forResult replaces those filters
 * for every pick that follows.
 */
package com.dalridex.app.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.GifSizeFilter;
import com.dalridex.app.view.Glide4Engine;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 图片选择：经 MatisseActivity 打开系统的图片选择器，选中的图片复制到缓存目录，以 file:// 地址返回
 */
public final class Matisse {

    /**
     * Package-private key shared with MatisseActivity, which stores the copied URIs under it;
     * obtainResult reads them back.
     */
    static final String EXTRA_RESULT = "matisse_result";

    //本次选择的大小限制，MatisseActivity 取结果时用
    private static List<GifSizeFilter> sFilters = new ArrayList<>();

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /**
     * 取出选中的图片。MatisseActivity 只在至少一张图片可用时返回 RESULT_OK，所以列表不为空
     */
    public static List<Uri> obtainResult(Intent data) {
        // Only a RESULT_OK reply carries this extra, since MatisseActivity attaches an Intent only
        // in that case.
        return data.getParcelableArrayListExtra(EXTRA_RESULT);
    }

    /**
     * 系统选择器的结果：复制到缓存目录，超过大小限制的跳过并提示
     */
    static ArrayList<Uri> copyPicked(Intent data) {
        List<Uri> picked = new ArrayList<>();
        ClipData clipData = data.getClipData();
        // With multiple selection the picker returns items in ClipData, while a single pick may
        // arrive only as getData(), so ClipData is checked first; with neither, the result is
        // empty.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                picked.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }

        Context context = UIUtils.getContext();
        ArrayList<Uri> result = new ArrayList<>();
        for (int i = 0; i < picked.size(); i++) {
            // Passing the index keeps file names distinct when several copies are made in the same
            // millisecond.
            File copy = copyToCache(context, picked.get(i), i);
            if (copy == null) {
                continue;
            }
            GifSizeFilter refused = null;
            // The first filter that rejects the copy's byte length decides; with no filters every
            // copy is kept.
            for (GifSizeFilter filter : sFilters) {
                if (filter.isTooLarge(copy.length())) {
                    refused = filter;
                    break;
                }
            }
            if (refused != null) {
                // The refused copy is deleted so it does not stay in the cache, and the loop moves
                // on to the next pick.
                copy.delete();
                UIUtils.showToast(refused.getMessage());
                continue;
            }
            result.add(Uri.fromFile(copy));
        }
        // Empty when every pick failed to copy or was refused, which makes MatisseActivity cancel.
        return result;
    }

    /**
     * Writes the content to cacheDir/matisse/pick_<millis>_<index> plus an extension taken from
     * the resolver's MIME type, so image/png at index 2 gives pick_<millis>_2.png, with no
     * extension when none is found. Returns null when the stream can't be opened or an IOException
     * occurs.
     */
    private static File copyToCache(Context context, Uri uri, int index) {
        ContentResolver resolver = context.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File dir = new File(context.getCacheDir(), "matisse");
        // Creates the folder on first use; later calls find it already there.
        dir.mkdirs();
        File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index
                + (extension == null ? "" : "." + extension));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            // A null stream is handled like a failed copy.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Only the n bytes read are written, so the last, partly filled buffer adds no extra
            // bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file so a failed copy leaves nothing in the cache.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择设置。The system picker draws its own grid, so only the types, the count and the size
     * filters are used; the other settings are taken and kept out of the way.
     */
    public static final class SelectionCreator {

        private final Matisse mMatisse;
        private final Set<MimeType> mMimeTypes;
        /**
         * Starts at one pick; only values above 1 switch on multiple selection in picker().
         */
        private int mMaxSelectable = 1;
        private final List<GifSizeFilter> mFilters = new ArrayList<>();

        SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
            mMatisse = matisse;
            mMimeTypes = mimeTypes;
        }

        public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
            return this;
        }

        public SelectionCreator countable(boolean countable) {
            return this;
        }

        /**
         * Values above 1 only enable multiple selection; neither the picker nor copyPicked caps
         * the count at this number.
         */
        public SelectionCreator maxSelectable(int maxSelectable) {
            mMaxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator gridExpectedSize(int size) {
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            return this;
        }

        public SelectionCreator theme(int themeId) {
            return this;
        }

        public SelectionCreator imageEngine(Glide4Engine imageEngine) {
            return this;
        }

        public SelectionCreator capture(boolean enable) {
            return this;
        }

        public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
            return this;
        }

        /**
         * Filters accumulate in call order, and the first one that refuses a copy supplies the
         * toast message.
         */
        public SelectionCreator addFilter(GifSizeFilter filter) {
            mFilters.add(filter);
            return this;
        }

        //经 MatisseActivity 打开系统图片选择器
        public void forResult(int requestCode) {
            // A copy is taken so that later addFilter calls on this builder don't change the list
            // copyPicked will use for this pick.
            sFilters = new ArrayList<>(mFilters);
            Intent intent = new Intent(mMatisse.mActivity, MatisseActivity.class);
            // The picker Intent travels as a Parcelable extra so that MatisseActivity launches it
            // and can process the reply itself.
            intent.putExtra(MatisseActivity.EXTRA_PICKER, picker());
            // The filtered result comes back to the caller's onActivityResult under this
            // requestCode.
            mMatisse.mActivity.startActivityForResult(intent, requestCode);
        }

        private Intent picker() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            String[] mimeTypes = new String[mMimeTypes.size()];
            int i = 0;
            for (MimeType mimeType : mMimeTypes) {
                mimeTypes[i++] = mimeType.toString();
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            // Limits the choice to items that can be opened as streams, which copyToCache needs.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (mMaxSelectable > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            return intent;
        }
    }
}
