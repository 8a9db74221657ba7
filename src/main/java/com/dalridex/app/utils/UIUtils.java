/*
 * Static helpers used across the app's screens: dp, sp and px conversion, screen size,
 * connectivity checks, formatting of counts, distances, dates and durations, Glide image loading
 * and cache clearing, phone, amount and text-input checks, a shake animator, and TabLayout spacing
 * set through reflection. Methods without a Context parameter reach the application through
 * getContext, so they need UILApplication to be initialised first. getScreenHeight and
 * getScreenWidth cache their results in static fields. setVideoType writes the global GSYVideoType
 * show type, and that setting affects players created afterwards.
 */
package com.dalridex.app.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalridex.app.view.TouchImageView;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Holds only static members and keeps no per-instance state.
 */
public class UIUtils {

    public static Context getContext() {
        // Every helper that takes no Context goes through this method, so they all use whatever
        // UILApplication.getApplication returns.
        return UILApplication.getApplication();
    }

    /**
     * dp 转化为px
     */
    public static int dip2px(int dip) {
        //(dip * 屏幕位密度 + 0.5f)
        final float scale = UILApplication.getApplication().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel instead of
        // truncating, e.g. 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * px 转化为 dp
     */
    public static int px2dip(int pxValue) {
        final float scale = UILApplication.getApplication().getResources()
                .getDisplayMetrics().density;
        // Rounds the same way as dip2px, e.g. 28 px at density 2.75 is about 10.18, plus 0.5
        // truncates to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses scaledDensity rather than density, so the result follows the user's font-size setting
     * as well as the screen density.
     */
    public static int px2sp(float pxValue) {
        final float scale = UILApplication.getApplication().getResources()
                .getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        final float scale = UILApplication.getApplication().getResources()
                .getDisplayMetrics().scaledDensity;
        // Same rounding as dip2px, with the font-scaled density.
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Zero means not yet measured; once set it is never refreshed, so a later rotation or window
     * change is not reflected.
     */
    private static int screenHeight;
    private static int screenWidth;

    /**
     * The context is only used on the first call; later calls return the cached value and ignore
     * the argument.
     */
    public static int getScreenHeight(Context context) {

        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // getSize reports the display area available to the app, which may exclude system
            // decorations such as the navigation bar.
            screenHeight = point.y;
        }
        return screenHeight;
    }

    /**
     * Cached separately from the height, so the two values come from whichever moments each method
     * was first called.
     */
    public static int getScreenWidth(Context context) {

        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
        }

        return screenWidth;
    }

    //判断是不是5.0 以上版本
    public static boolean isAndroid5() {

        // LOLLIPOP is API level 21, so this returns true on that level and every later one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * @return 手机是否联网
     */
    public static boolean isNetworkAvailable() {
        // getActiveNetworkInfo and NetworkInfo are deprecated on newer API levels but still report
        // the default network.
        ConnectivityManager mConnectivityManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, the method falls through to false.
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // 判断网络是否已连接
                boolean mNetWorkState = mNetworkInfo.isConnected()
                        && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
                // The network counts as online only when isConnected is true and the state is
                // exactly CONNECTED.
                return mNetWorkState;
            }
        }
        return false;
    }

    /**
     * Returns true only when the active network's type is Wi-Fi, so mobile data, Ethernet or VPN
     * all give false.
     */
    public static boolean isWifiNet() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        // No active network, e.g. airplane mode, counts as not Wi-Fi.
        if (netInfo == null) {
            return false;
        }
        return (netInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Gives the same text as new String(chars); an empty array gives an empty string.
     */
    public static String toString(char[] chars) {
        // Appending with += builds a new String on every pass, which is fine for short arrays.
        String s = "";
        for (int i = 0; i < chars.length; i++) {
            s += chars[i];
        }
        return s;
    }

    public static void showToast(String msg) {

        // LENGTH_SHORT on the application context; a Toast must be shown from a thread with a
        // Looper, normally the main thread.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    // 将数字格式化为n.nk
    public static String formatterNum(int num) {
        String s = null;
        // Values under 1000, negatives included, are returned as plain digits, e.g. 999 gives
        // "999".
        if (num < 1000) {
            s = num + "";
            return s;
        } else {
            // "#.0" keeps exactly one decimal and drops a leading zero, e.g. 1234 becomes 1.234
            // and prints "1.2k".
            DecimalFormat df = new DecimalFormat("#.0");
            double d = num / 1000.0;
            s = df.format(d) + "k";
            return s;
        }
    }

    // 将m转换为km格式
    public static String formatDistance(int distance) {
        String s = null;
        // 小于1000米
        if (distance >= 0 && distance < 1000) {
            // Distances from 0 up to 999 metres print as whole metres, e.g. 850 gives "850m".
            s = distance + "m";
        } else if (distance < 0) {
            // Negative distances are clamped to "0m".
            s = "0m";
        } else {
            // "0.0" always prints one decimal, e.g. 1234 m gives 1.234 and prints "1.2km".
            DecimalFormat df = new DecimalFormat("0.0");
            float km = (float) (distance * 1.0 / 1000);
            // The cut-off is strictly greater than 50 km, so 50000 m gives "50.0km" and 50001 m
            // gives ">50km".
            if (km > 50) {
                s = ">50km";
            } else {
                s = df.format(km) + "km";
            }
        }
        return s;
    }

    // 按指定格式格式化时间戳
    public static String date2Str(long time, String format) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = new Date(time);
        return formatter.format(date);
    }

    // 按指定格式将日期字符串解析为Date，失败返回null
    public static Date formatDate(String strDate, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            // The pattern must match the start of strDate; text after the parsed part is ignored
            // by parse.
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null means parsing failed, and callers must check for it.
        return date;
    }

    /**
     * 将时间戳转换为"刚刚"、"n分钟前"等相对时间
     */
    public static String date2Day(long time) {

        // This default is also returned when the difference is zero or negative, i.e. for a time
        // equal to now or in the future.
        String tmp = "刚刚";
        Calendar cd = Calendar.getInstance();

        Long curretnTime = cd.getTimeInMillis();

        // The difference is in whole seconds; integer division drops partial seconds.
        long diff = (curretnTime - time) / 1000l;

        StringBuffer datebuf = new StringBuffer();

        if (diff > 0 & diff < 60l) {
            datebuf.append("刚刚");
            tmp = datebuf.toString();
        } else if (diff >= 60l && diff < 60l * 60l) {
            // Minutes are truncated, e.g. 150 s gives "2分钟前".
            datebuf.append(diff / 60 + "分钟前");
            tmp = datebuf.toString();
        } else if (diff >= 60l * 60l && diff < 60l * 60 * 24l) {
            // From one hour up to just under a day, e.g. 7200 s gives "2小时前".
            datebuf.append(diff / (60 * 60) + "小时前");
            tmp = datebuf.toString();
        } else if (diff >= 60l * 60 * 24l) {
            // Any difference of a day or more is shown in whole days, e.g. 90000 s gives "1天前".
            datebuf.append(diff / (60 * 60 * 24) + "天前");
            tmp = datebuf.toString();
        }

        return tmp;
    }

    //将数字前补0至三位
    public static String formatterNumber(int number) {
        String showText = "";
        // Pads to three digits, e.g. 7 gives "007" and 42 gives "042"; negatives also take this
        // branch, so -5 gives "00-5".
        if (number < 10) {
            showText = "00" + number;
        } else if (number >= 10 && number < 100) {
            showText = "0" + number;
        } else if (number >= 100) {
            // Numbers of three or more digits are returned unchanged, e.g. 1234 gives "1234".
            showText = number + "";
        }
        return showText;
    }

    /**
     * Parses "H:M:S" into total seconds; there is no limit on the hour width.
     */
    public static long formatTurnSecond(String startTime) {

        //1223:12:33
        int isetHour;
        int firstSp = startTime.indexOf(":");
        // The search starts after the first colon to find the second one; if either colon is
        // missing, substring throws StringIndexOutOfBoundsException.
        int secondSp = startTime.indexOf(":", firstSp + 1);
        // Each part is parsed with Integer.parseInt, so a non-numeric part throws
        // NumberFormatException.
        isetHour = Integer.parseInt(startTime.substring(0, firstSp));
        isetHour = isetHour * 60 * 60;
        int isetMin;
        isetMin = Integer.parseInt(startTime.substring((firstSp + 1), (secondSp)));
        isetMin = isetMin * 60;
        int isetSecond;
        isetSecond = Integer.parseInt(startTime.substring(secondSp + 1));
        // e.g. "1223:12:33" gives 1223*3600 + 12*60 + 33 = 4403553.
        return isetHour + isetMin + isetSecond;
    }

    /**
     * Turns a count of seconds into "HH:MM:SS", padding each field under 10 with one zero.
     */
    public static String second2HMS(long time) {
        long hour = 0;
        long minute = 0;
        long second = 0;
        long secondTime = 0;
        // The remainder after whole hours; it is only used when time is at least an hour.
        secondTime = time % 3600;
        // e.g. 3725: hour 1, remainder 125, minute 2, second 5, giving "01:02:05".
        if (time >= 3600) {
            hour = time / 3600;
            if (secondTime != 0) {
                if (secondTime >= 60) {
                    minute = secondTime / 60;
                    secondTime = secondTime % 60;
                    if (secondTime != 0) {
                        second = secondTime;
                    }
                } else {
                    second = secondTime;
                }
            }
        } else {
            // Under an hour, e.g. 59 gives minute 0 and second 59, so "00:00:59".
            minute = time / 60;
            secondTime = time % 60;
            if (secondTime != 0) {
                second = secondTime;
            }
        }
        // Only a leading zero is added, so hours of 100 or more print in full, e.g. 360000 gives
        // "100:00:00".
        if (hour >= 10) {
            if (minute >= 10) {
                if (second >= 10) {
                    return hour + ":" + minute + ":" + second;
                } else {
                    return hour + ":" + minute + ":0" + second;
                }
            } else {
                if (second >= 10) {
                    return hour + ":0" + minute + ":" + second;
                } else {
                    return hour + ":0" + minute + ":0" + second;
                }
            }
        } else {
            if (minute >= 10) {
                if (second >= 10) {
                    return "0" + hour + ":" + minute + ":" + second;
                } else {
                    return "0" + hour + ":" + minute + ":0" + second;
                }
            } else {
                if (second >= 10) {
                    return "0" + hour + ":0" + minute + ":" + second;
                } else {
                    return "0" + hour + ":0" + minute + ":0" + second;
                }
            }
        }
    }

    /**
     * Builds the animator but does not start it, so the caller must call start(); a null view
     * returns null.
     */
    public static ObjectAnimator startShakeByPropertyAnim(View view,
                                                          float scaleSmall, float scaleLarge, float shakeDegrees,
                                                          long duration) {
        if (view == null) {
            return null;
        }

        // Scale has no keyframe before 0.75, grows to scaleLarge by 75%, holds it until 95%, then
        // returns to 1 at the end.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(.75f, scaleLarge),
                Keyframe.ofFloat(.95f, scaleLarge),
                Keyframe.ofFloat(1, 1f)
        );
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(.75f, scaleLarge),
                Keyframe.ofFloat(.95f, scaleLarge),
                Keyframe.ofFloat(1, 1f)
        );
        // Rotation swings between -shakeDegrees and +shakeDegrees every tenth of the run and ends
        // at 0, so the view comes to rest upright.
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0, 0f),
                Keyframe.ofFloat(.1f, -shakeDegrees),
                Keyframe.ofFloat(.2f, shakeDegrees),
                Keyframe.ofFloat(.3f, -shakeDegrees),
                Keyframe.ofFloat(.4f, shakeDegrees),
                Keyframe.ofFloat(.5f, -shakeDegrees),
                Keyframe.ofFloat(.6f, shakeDegrees),
                Keyframe.ofFloat(.7f, -shakeDegrees),
                Keyframe.ofFloat(.8f, shakeDegrees),
                Keyframe.ofFloat(.9f, -shakeDegrees),
                Keyframe.ofFloat(1, 0f)
        );
        // The three holders run together on the same view with one shared duration.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate);
        // Duration is in milliseconds.
        oa.setDuration(duration);

        return oa;
    }

    //加载网络图片
    public static void setNetImg(final Context context, Object value, ImageView imageView, int placeholder, int error, boolean isCircleCrop, boolean isAnim) {
        // With a null context nothing is loaded, and the view keeps its current image.
        if (context != null) {
            // -1 for placeholder or error means no drawable; the nested branches pick one of eight
            // option sets from these two sentinels and the two flags.
            if (placeholder == -1) {
                if (error == -1) {
                    // isCircleCrop only adds centerCrop here; the image is not clipped to a
                    // circle.
                    if (isCircleCrop) {
                        // isAnim true keeps Glide's default transition; false adds dontAnimate so
                        // the image appears with no fade.
                        if (isAnim) {
                            Glide.with(context)
                                    .load(value)
                                    .apply(new RequestOptions().centerCrop())
                                    .into(imageView);
                        } else {
                            Glide.with(context)
                                    .load(value)
                                    .apply(new RequestOptions().centerCrop().dontAnimate())
                                    .into(imageView);
                        }
                    } else {
                        // Without the crop flag and with animation on, Glide's defaults apply,
                        // including its default transformation for the ImageView's scale type.
                        if (isAnim) {
                            Glide.with(context)
                                    .load(value)
                                    .into(imageView);
                        } else {
                            // When not animating and not cropping, dontTransform also turns off
                            // the scale-type transformation, so the bitmap is decoded as-is.
                            Glide.with(context)
                                    .load(value)
                                    .apply(new RequestOptions().dontAnimate().dontTransform())
                                    .into(imageView);
                        }
                    }
                } else {
                    if (isCircleCrop) {
                        if (isAnim) {
                            Glide.with(context)
                                    .load(value)
                                    .apply(new RequestOptions().centerCrop().error(error))
                                    .into(imageView);
                        } else {
                            Glide.with(context)
                                    .load(value)
                                    .apply(new RequestOptions().centerCrop().error(error).dontAnimate())
                                    .into(imageView);
                        }
                    } else {
                        if (isAnim) {
                            Glide.with(context)
                                    .load(value)
                                    .apply(new RequestOptions().error(error))
                                    .into(imageView);
                        } else {
                            Glide.with(context)
                                    .load(value)
                                    .apply(new RequestOptions().error(error).dontAnimate().dontTransform())
                                    .into(imageView);
                        }
                    }
                }
            } else if (error == -1) {
                // Placeholder given, no error drawable: on failure Glide keeps showing the
                // placeholder.
                if (isCircleCrop) {
                    if (isAnim) {
                        Glide.with(context)
                                .load(value)
                                .apply(new RequestOptions().centerCrop().placeholder(placeholder))
                                .into(imageView);
                    } else {
                        Glide.with(context)
                                .load(value)
                                .apply(new RequestOptions().centerCrop().placeholder(placeholder).dontAnimate())
                                .into(imageView);
                    }
                } else {
                    if (isAnim) {
                        Glide.with(context)
                                .load(value)
                                .apply(new RequestOptions().placeholder(placeholder))
                                .into(imageView);
                    } else {
                        Glide.with(context)
                                .load(value)
                                .apply(new RequestOptions().placeholder(placeholder).dontAnimate().dontTransform())
                                .into(imageView);
                    }
                }
            } else {
                // Both drawables given: the placeholder shows while loading and the error drawable
                // replaces it on failure.
                if (isCircleCrop) {
                    if (isAnim) {
                        Glide.with(context)
                                .load(value)
                                .apply(new RequestOptions().placeholder(placeholder).error(error).centerCrop())
                                .into(imageView);
                    } else {
                        Glide.with(context)
                                .load(value)
                                .apply(new RequestOptions().placeholder(placeholder).error(error).centerCrop().dontAnimate())
                                .into(imageView);
                    }
                } else {
                    if (isAnim) {
                        Glide.with(context)
                                .load(value)
                                .apply(new RequestOptions().placeholder(placeholder).error(error))
                                .into(imageView);
                    } else {
                        Glide.with(context)
                                .load(value)
                                .apply(new RequestOptions().placeholder(placeholder).error(error).dontAnimate().dontTransform())
                                .into(imageView);
                    }
                }
            }
        }
    }

    //加载网络图片,圆角
    public static void setNetImgCicrleBead(final Context context, Object value, ImageView imageView, boolean isAnim) {
        // Same null-context rule as setNetImg.
        if (context != null) {
            if (isAnim) {
                // bitmapTransform applies centerCrop first and then rounds all four corners with
                // radius 20 and margin 0, both in pixels; the order matters because rounding
                // before cropping would cut the corners off.
                Glide.with(context)
                        .load(value)
                        .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))))
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(value)
                        .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)))
                                .dontAnimate())
                        .into(imageView);
            }
        }
    }

    //自定义图片放大缩小控件
    public static void setNetImg2TouchImage(Context context, Object value, TouchImageView imageView) {
        // Nothing is loaded when context is null.
        if (context != null) {
            // SIZE_ORIGINAL decodes the full-resolution image instead of sizing it to the view, so
            // zooming in stays sharp at the cost of memory.
            Glide.with(context)
                    .load(value)
                    .apply(new RequestOptions()
                            .skipMemoryCache(false)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                    .into(imageView);
        }
    }

    //清除图片内存缓存和磁盘缓存
    public static void clearImageCache(final Context context) {
        // Glide requires clearMemory on the main thread, so this method must be called from it.
        Glide.get(context).clearMemory();
        // clearDiskCache must run off the main thread, so it gets its own thread; the method
        // returns before the disk cache is cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    //缩放图片
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        // The bitmap must be non-null; width and height are in pixels.
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // The axes are scaled independently, so the aspect ratio is not kept, e.g. 100x50 to
        // 200x200 uses 2.0 and 4.0.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Every message is written at error level, whatever its content.
     */
    public static void setLogInfo(String tag, String value) {
        Log.e(tag, value);
    }

    //手机号校验是否合法
    public static boolean isPhone(String phoneNumber) {
        // The length is checked first, so wrong lengths get their own toast; a null number throws
        // NullPointerException.
        if (phoneNumber.length() != 11) {
            showToast("手机号应为11位数");
            return false;
        }
        // After the 11-digit check, the number must begin with one of the listed prefixes and then
        // have exactly 8 more digits.
        Pattern p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$");
        Matcher m = p.matcher(phoneNumber);
        // matches requires the whole string to fit the pattern, not just part of it.
        boolean ismatch = m.matches();
        if (!ismatch) {
            showToast("请填入正确的手机号");
            return false;
        }
        return true;
    }


    /**
     * Works for any package name; getPackageInfo throws when the package is not installed, and
     * that path returns false.
     */
    public static boolean checkMapAppsIsExist(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            // Flags 0 asks for only basic package info, which is enough to prove the package
            // exists.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

    //限制特殊字符和禁止输入emjoli
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        //系统限制特殊字符和禁止输入emjoli
        InputFilter filter = new InputFilter() {
            // Runs on every insertion or replacement; source holds only the new text between start
            // and end, not the whole field.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Both ASCII and full-width punctuation are listed; any one of them anywhere in
                // the new text rejects it.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // find looks anywhere in the inserted chunk, so a pasted string with one listed
                // character is dropped whole.
                if (matcher.find()) {
                    // Returning an empty string replaces the inserted text with nothing;
                    // punctuation is rejected without a toast.
                    return "";
                }

                //禁止输入emjoli
                Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                // Covers two ranges of surrogate pairs and one BMP symbol range; the case flags
                // have no effect on these characters.
                Matcher emojiMatcher = emoji.matcher(source.toString());
                if (emojiMatcher.find()) {
                    showToast("暂不支持表情输入");
                    // Emoji rejection, unlike punctuation, tells the user through a toast.
                    return "";
                }
                // Null tells the framework to accept the input unchanged.
                return null;
            }
        };
        // setFilters replaces any filters already on the field, such as a length limit set in XML.
        editText.setFilters(new InputFilter[]{filter});
    }

    // 获得当天是星期几-(获得指定时间是星期几)
    public static String getCurrentDayofWeek(long curTime) {
        // Calendar.DAY_OF_WEEK always yields 1 to 7, so this default is only the Sunday value
        // repeated.
        String mWay = "周日";
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(curTime);

        // Calendar counts Sunday as 1 through Saturday as 7, in the default time zone.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            mWay = "周日";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            mWay = "周一";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            mWay = "周二";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            mWay = "周三";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            mWay = "周四";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            mWay = "周五";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            mWay = "周六";
        }
        return mWay;
    }

    // 校验支付金额
    public static boolean isPayConformRules(String amount) {
        // Null or empty is rejected.
        if (TextUtils.isEmpty(amount))
            return false;

        // Decimal inputs must not start with a dot, e.g. ".5" is rejected.
        if (amount.contains(".")) {
            if (amount.startsWith(".")) {
                return false;
            }
            // A leading zero is allowed only directly before the dot, e.g. "0.5" passes, while
            // "00.5" has the zero at 0 and the dot at 2 and fails.
            if (amount.startsWith("0")) {
                int isfirstoIndex = amount.indexOf("0");
                int isdianIndex = amount.indexOf(".");
                if (isdianIndex - isfirstoIndex != 1) {
                    return false;
                } else {
                    // A bare "0." is rejected because it has no fractional digits.
                    if (TextUtils.equals("0.", amount)) {
                        return false;
                    }
                }
            }
        } else {
            if (!amount.contains(".")) {
                // Whole numbers must not start with zero, e.g. "05" and "0" are rejected while
                // "10" passes.
                if (amount.startsWith("0")) {
                    return false;
                }
            }
        }
        // Only the points above are checked, e.g. digits and the number of dots are not checked.
        return true;
    }

    // 将日期字符串转换为"今天/明天/MM-dd"加"HH:mm"的显示格式
    public static String formatTime2time(String endTime) {
        // The raw offset leaves out daylight saving, so in a DST zone the day boundary is off by
        // the DST shift.
        int zoneOffset = Calendar.getInstance().getTimeZone().getRawOffset();
        long day = 86400000;// 一天的时间戳
        // 当前日期的加时区的时间戳 / 一天的时间戳
        long currToday = (System.currentTimeMillis() + zoneOffset) / day;
        // Calendar in the default zone, so hour, minute and date below are local times.
        Calendar c = Calendar.getInstance();
        int mouth = 0;
        int mouthDay = 0;
        int hour = 0;
        int minute = 0;
        long endTodayTM = 0;
        // The string must match "yyyy-MM-dd HH:mm:ss".
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA);
            Date d = sf.parse(endTime);
            c.setTime(d);
            // 将输入时间加上时区offset得到的时间戳 / 一天的时间戳
            endTodayTM = (c.getTimeInMillis() + zoneOffset) / day;
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            mouth = c.get(Calendar.MONTH) + 1;
            mouthDay = c.get(Calendar.DAY_OF_MONTH);
        } catch (Exception ex) {
            // 解析失败时各字段保持为0
        }

        // If parsing failed, every field is still 0 and endTodayTM is 0, so dayDif is negative and
        // the result is "今天    00:00".
        String mmdd = String.format(Locale.CHINA, "%02d-%02d", mouth, mouthDay);
        String timeStr = String.format(Locale.CHINA, "%02d:%02d", hour, minute);

        // Both values are whole days since the epoch shifted to local time, so a difference of 1
        // means the end time falls on the next calendar day.
        long dayDif = endTodayTM - currToday;
        // Past dates also fall in the first branch and show as today.
        if (dayDif <= 0) {
            return "今天    " + timeStr;
        } else if (dayDif == 1) {
            return "明天    " + timeStr;
        } else {
            return mmdd + "    " + timeStr;
        }
    }

    /**
     * 动态设置tabeLayout的布局，设置tab之间的距离
     *
     * @param tabLayout
     * @param length    dp
     */
    public static void reflexTablayoutIndicator(final TabLayout tabLayout, final int length) {
        // post delays the work until the TabLayout has been attached and laid out, so the tab
        // views and widths exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the private field by name on the runtime class; if it is absent,
                    // NoSuchFieldException is caught and printed and the tabs are left unchanged.
                    Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStrip.setAccessible(true);
                    // The strip is cast to LinearLayout, and each child's layout params are cast
                    // to LinearLayout.LayoutParams below.
                    LinearLayout llTab = (LinearLayout) mTabStrip.get(tabLayout);
                    // Each tab gets length dp on both sides, so the gap between two adjacent tabs
                    // is twice length.
                    int left = UIUtils.dip2px(length);
                    int right = UIUtils.dip2px(length);

                    // Child views come from the reflected strip, one per tab.
                    for (int i = 0; i < llTab.getChildCount(); i++) {
                        View child = llTab.getChildAt(i);
                        //mTextView 在TabView内部类中
                        Field mTextView = child.getClass().getDeclaredField("mTextView");
                        mTextView.setAccessible(true);
                        TextView mTextViewObj = (TextView) mTextView.get(child);

                        // Clears the tab's own padding so the tab can be exactly as wide as its
                        // text.
                        child.setPadding(0, 0, 0, 0);

                        int width = mTextViewObj.getWidth();
                        if (width == 0) {//宽度为零说明还没到测量
                            // measure(0, 0) passes UNSPECIFIED specs, so the TextView reports the
                            // width its text wants.
                            mTextViewObj.measure(0, 0);
                            width = mTextViewObj.getMeasuredWidth();
                        }
                        //tab宽度与文字宽度一致，并设置左右间距
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                        // Setting a fixed width replaces any weight or wrap sizing the strip gave
                        // this tab.
                        layoutParams.width = width;
                        layoutParams.leftMargin = left;
                        layoutParams.rightMargin = right;
                        child.setLayoutParams(layoutParams);
                        child.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取图片大小类型
    public static boolean getVideoCoverType(String w, String h) {
        // Both strings must be integers, or parseInt throws NumberFormatException.
        int width = Integer.parseInt(w);
        int height = Integer.parseInt(h);
        boolean showType = false;
        // A zero or negative dimension gives false.
        if (width > 0 && height > 0) {
            // Ratio 0.75 is the cut-off, e.g. 1080x1440 is exactly 0.75 and gives false, while
            // 720x1280 is 0.5625 and gives true.
            if ((width * 1.0 / height) >= 0.75) {
                showType = false;
            } else {
                showType = true;//小于6:8
            }
        }
        return showType;
    }

    //视频全屏：根据视频长宽
    public static void setVideoType(String w, String h) {
        // Same parsing and same 0.75 threshold as getVideoCoverType, so the two stay consistent.
        int width = Integer.parseInt(w);
        int height = Integer.parseInt(h);
        // Non-positive sizes fall back to the default show type.
        if (width > 0 && height > 0) {
            if ((width * 1.0 / height) >= 0.75) {
                // setShowType is a global static setting, so it applies to every player that reads
                // it afterwards.
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
            } else {
                // 宽高比小于6:8时全屏显示
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
            }
        } else {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        }
    }

    //字符MD5
    public static String stringToMD5(String string) {
        byte[] hash;
        try {
            // Hashes the UTF-8 bytes; a null string throws NullPointerException, and either
            // checked exception returns null.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // Each MD5 byte becomes two hex digits, so the result is 32 lowercase characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xFF turns the signed byte into 0 to 255; values under 16 get a leading zero,
            // e.g. 0x0a prints "0a" rather than "a".
            if ((b & 0xFF) < 0x10)
                hex.append("0");//不足两位，不够的在前面补“0”
            hex.append(Integer.toHexString(b & 0xFF));//将int类型变成16进制
        }
        return hex.toString();
    }


    /**
     * Turns a Uri into a file-system path; schemes other than file, content or none give null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        // A null uri gives null without touching the resolver.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        // A Uri with no scheme is treated as a plain path.
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // For content URIs the DATA column is queried; providers that do not expose it give no
            // usable index and the result stays null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the column is missing, so the read is
                    // skipped.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whenever it was non-null, whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Turns an amount in fen into yuan as a decimal string.
     */
    public static String changeF2Y(int i) {
        // Dividing by 100 always ends, so no rounding mode is needed; the scale follows the exact
        // quotient, e.g. 12345 gives "123.45", 150 gives "1.5", 100 gives "1" and 5 gives "0.05".
        return BigDecimal.valueOf(Long.valueOf(i)).divide(new BigDecimal(100)).toString();
    }
}
