package com.dalridex.app.listener;

import com.dalridex.app.domain.VideoItem;

import java.util.List;

public interface ShopVideoListListener {
    /**
     * The page number comes with each page of videos.
     */
    void onShopVideoListSuccess(List<VideoItem> videoItems, int page);
    void onShopVideoListTokenError();
}
