/*
 * Holds one entry of the user's uploaded-video list as twenty-one strings, with plain getters and
 * setters and no other logic. Review state is encoded in video_status, where only "2" and "3" have
 * fixed meanings and every other value counts as under review. Counts, coordinates and sizes are
 * text too and must be parsed before use.
 */
package com.dalridex.app.domain;

//我的视频
public class MyVideoListItem {

    private String relate_id;
    private String uid;
    private String store_id;
    private String video_id;
    private String desc;                // 描述
    private String title;               // 标题
    /**
     * Treat this as text. "2" and "3" are the only fixed codes, so a test for published must match
     * "2" rather than merely reject "3".
     */
    private String video_status;        // 2:已发布  3:不通过  其他:审核中
    private String store_name;          // 商家名称
    /**
     * The coordinates are text. Double.parseDouble turns them into numbers for map use, but it
     * throws on an empty or null value.
     */
    private String longitude;           // 经度
    private String latitude;            // 纬度
    private String upload_name;         // 上传人的名称
    private String file;                // 视频地址
    private String cover;               // 封面
    /**
     * Width and height are text, for example "720" and "1280". Computing an aspect ratio needs
     * both parsed and a guard against a zero height.
     */
    private String width;
    private String height;
    /**
     * collect sits beside collect_count, but the class doesn't tie them together, so updating one
     * leaves the other as it was set.
     */
    private String collect;
    /**
     * The counts are text, so a local increment needs a parse and a write back through the setter;
     * for example "12" becomes "13".
     */
    private String share_count;
    private String collect_count;
    private String comment_count;
    private String type;
    private String head;

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_status() {
        return video_status;
    }

    public void setVideo_status(String video_status) {
        this.video_status = video_status;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getUpload_name() {
        return upload_name;
    }

    public void setUpload_name(String upload_name) {
        this.upload_name = upload_name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getShare_count() {
        return share_count;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public String getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(String collect_count) {
        this.collect_count = collect_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
