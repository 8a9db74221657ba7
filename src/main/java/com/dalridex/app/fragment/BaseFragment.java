/*
 * Gives fragments an activity-like way to build their view: onCreateView saves the inflater and
 * container, calls the subclass hook onViewInit, and returns whatever layout that hook loaded
 * through setContentView. findViewById then searches inside that layout.
 */
package com.dalridex.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：子类在 onViewInit 里 setContentView，再 findViewById 找控件
 */
public abstract class BaseFragment extends Fragment {

    private LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // The inflater and container must be saved before this call because setContentView inside
        // the hook uses them; if the hook loads no layout, null is returned and the fragment shows
        // no view.
        onViewInit(savedInstanceState);
        return contentView;
    }

    /**
     * 初始化界面，由 onCreateView 调用
     */
    protected void onViewInit(Bundle savedInstanceState) {
    }

    //加载布局，作为本 Fragment 的根视图
    public void setContentView(int layoutResID) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        contentView = inflater.inflate(layoutResID, container, false);
    }

    //在根视图中找控件
    public View findViewById(int id) {
        // Works only after setContentView; before that contentView is null and this call throws
        // NullPointerException.
        return contentView.findViewById(id);
    }
}
