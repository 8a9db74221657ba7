package com.dalridex.app.listener;

import java.util.List;

public interface UploadAdImgNameListener {
    /**
     * names are the object keys to upload under; an object's URL is host + key.
     */
    void onUploadAdImgNameSuccess(List<String> names, String host);
    void onUploadAdImgNameTokenError();
}
