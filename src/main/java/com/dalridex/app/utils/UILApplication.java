/*
 * Application subclass that keeps a static reference to itself, sets up FileDownloader when the
 * app starts, and tracks activities so that exit() can finish them all.
 */
package com.dalridex.app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存实例、记录打开的界面、初始化下载
 */
public class UILApplication extends Application {

    private static UILApplication instance;

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance and getApplication return null until this line has run.
        instance = this;
        //FileDownloader.getImpl() 之前必须初始化
        FileDownloader.setup(this);
    }

    public static UILApplication getInstance() {
        return instance;
    }

    public static Context getApplication() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    //关闭所有界面
    public void exit() {
        // Activities that are already finishing are skipped; the list is then emptied so a later
        // exit starts over.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
