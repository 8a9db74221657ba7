package com.dalridex.app.listener;

import java.util.List;

public interface UploadImgNameListener {
    /**
     * names are the object keys to upload under; an object's URL is host + key.
     */
    void onUploadImgNameSuccess(List<String> names, String host);
    void onUploadImgNameTokenError();
}
