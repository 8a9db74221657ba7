/*
 * Describes one video found on the device: an id, a thumbnail, the file path, the duration in two
 * forms and the file size, all as strings. duration is the mm:ss text for display, while
 * duration_size holds the same length in milliseconds for computation. Keep the two in step when
 * setting either one.
 */
package com.dalridex.app.domain;

//本地视频
public class LocalVideoItem {

    private String id;                  // MD5(媒体库ID)
    private String img;                 // 缩略图
    private String path;                // 视频文件路径
    private String duration;            // 时长 mm:ss
    /**
     * For example, "90000" ms matches a duration of "01:30".
     */
    private String duration_size;       // 时长(毫秒)
    private String size;                // 文件大小

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration_size() {
        return duration_size;
    }

    public void setDuration_size(String duration_size) {
        this.duration_size = duration_size;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
