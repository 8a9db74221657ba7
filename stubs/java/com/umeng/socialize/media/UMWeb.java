// Stand-in for Umeng share (com.umeng.socialize.media.UMWeb): a link with title, thumbnail and
// description, as data.
package com.umeng.socialize.media;

/**
 * 分享网页链接
 */
public class UMWeb {

    private final String url;
    private String title;
    private UMImage thumb;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
