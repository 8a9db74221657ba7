/*
 * Holds four strings for one announcement or review record and carries them across Android
 * component boundaries as a Parcelable. writeToParcel writes the fields in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order through the setters. The two lists
 * must therefore change together: a field added to one and not the other would shift every later
 * value into the wrong field.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

//系统通知 审核通知 审核建议
public class AnnounceItem implements Parcelable {

    private String notice;
    private String review;
    private String reviewNotice;
    private String reviewID;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getReviewNotice() {
        return reviewNotice;
    }

    public void setReviewNotice(String reviewNotice) {
        this.reviewNotice = reviewNotice;
    }

    public String getReviewID() {
        return reviewID;
    }

    public void setReviewID(String reviewID) {
        this.reviewID = reviewID;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it, so an unset field comes back
        // as null rather than as an empty string.
        dest.writeString(notice);
        dest.writeString(review);
        dest.writeString(reviewNotice);
        dest.writeString(reviewID);
    }


    public static final Creator<AnnounceItem> CREATOR = new Parcelable.Creator<AnnounceItem>() {

        @Override
        public AnnounceItem[] newArray(int size) {
            return new AnnounceItem[size];
        }


        // 将Parcel对象反序列化为AnnounceItem
        @Override
        public AnnounceItem createFromParcel(Parcel source) {
            AnnounceItem data = new AnnounceItem();
            data.setNotice(source.readString());
            data.setReview(source.readString());
            data.setReviewNotice(source.readString());
            data.setReviewID(source.readString());

            return data;
        }
    };
}
