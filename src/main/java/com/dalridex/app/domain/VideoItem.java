/*
 * Describes one short video together with its store, uploader, location, media addresses and
 * display size, all as strings. Besides plain accessors it implements Parcelable: writeToParcel
 * flattens the fields into a Parcel, and CREATOR rebuilds a fresh object through the setters,
 * reading them back in the same sequence. Both sides list every field by hand, so adding a field
 * means adding one write and one read at the same position.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

//视频
/**
 * Parcelable so a list of videos can be handed to ShopVideoListPlayerActivity and CouponInfoActivity.
 * The parcel holds the 17 strings in field order.
 */
public class VideoItem implements Parcelable {

    private String uid;
    private String store_id;
    private String video_id;
    private String desc;                // 描述
    private String title;               // 标题
    private String video_status;        // 状态
    private String store_name;          // 商家名称
    /**
     * Longitude and latitude stay as decimal texts; parse them before any distance or map use.
     */
    private String longitude;           // 经度
    private String latitude;            // 纬度
    /**
     * file, cover and gif are address texts used as given; none is checked to be a well-formed
     * address.
     */
    private String file;                // 视频地址
    private String cover;               // 封面
    private String collect;
    private String upload_name;         // 上传人的名称
    private String relate_id;
    /**
     * width and height are numeric texts; an aspect ratio needs both parsed, e.g. "720" and "1280"
     * give 720 / 1280 = 0.5625, with a guard against null or "0".
     */
    private String width;
    private String height;
    private String gif;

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

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getUpload_name() {
        return upload_name;
    }

    public void setUpload_name(String upload_name) {
        this.upload_name = upload_name;
    }

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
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

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    @Override
    public int describeContents() {
        // 0 reports that the parcel carries no file descriptors, which holds because only strings
        // are written.
        return 0;
    }

    /**
     * Parcel.writeString accepts null, so unset fields come back as null after the round trip;
     * flags is not consulted because no field needs special write handling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel.
        dest.writeString(uid);
        dest.writeString(store_id);
        dest.writeString(video_id);
        dest.writeString(desc);
        dest.writeString(title);
        dest.writeString(video_status);
        dest.writeString(store_name);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(file);
        dest.writeString(cover);
        dest.writeString(collect);
        dest.writeString(upload_name);
        dest.writeString(relate_id);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(gif);
    }

    /**
     * Android finds this public static final field by the name CREATOR when unparcelling, so
     * renaming it or making it non-static stops VideoItem from being read back.
     */
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            // Rebuilds through the no-argument constructor and setters; each readString takes the
            // next string in write order, so swapping two reads shifts values, e.g. the title
            // would land in desc.
            VideoItem item = new VideoItem();
            item.setUid(source.readString());
            item.setStore_id(source.readString());
            item.setVideo_id(source.readString());
            item.setDesc(source.readString());
            item.setTitle(source.readString());
            item.setVideo_status(source.readString());
            item.setStore_name(source.readString());
            item.setLongitude(source.readString());
            item.setLatitude(source.readString());
            item.setFile(source.readString());
            item.setCover(source.readString());
            item.setCollect(source.readString());
            item.setUpload_name(source.readString());
            item.setRelate_id(source.readString());
            item.setWidth(source.readString());
            item.setHeight(source.readString());
            item.setGif(source.readString());
            return item;
        }

        @Override
        public VideoItem[] newArray(int size) {
            // Parcel calls this when reading arrays of VideoItem; the slots start as null and are
            // filled one by one through createFromParcel.
            return new VideoItem[size];
        }
    };
}
