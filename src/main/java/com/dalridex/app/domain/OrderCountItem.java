/*
 * Holds four order counts as strings and carries them between Android components as a Parcelable.
 * writeToParcel writes dayCount, yesterdayCount, createDayCount and createYesterdayCount in that
 * order, and CREATOR.createFromParcel reads them back in the same order. A field added later must
 * be appended to both methods at the same position.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

//订单统计
public class OrderCountItem implements Parcelable {

    /**
     * The counts are kept as strings, so nothing is parsed here, and a null or non-numeric value
     * passes through parceling untouched.
     */
    private String dayCount;
    private String yesterdayCount;
    private String createDayCount;
    private String createYesterdayCount;

    public String getDayCount() {
        return dayCount;
    }

    public void setDayCount(String dayCount) {
        this.dayCount = dayCount;
    }

    public String getYesterdayCount() {
        return yesterdayCount;
    }

    public void setYesterdayCount(String yesterdayCount) {
        this.yesterdayCount = yesterdayCount;
    }

    public String getCreateDayCount() {
        return createDayCount;
    }

    public void setCreateDayCount(String createDayCount) {
        this.createDayCount = createDayCount;
    }

    public String getCreateYesterdayCount() {
        return createYesterdayCount;
    }

    public void setCreateYesterdayCount(String createYesterdayCount) {
        this.createYesterdayCount = createYesterdayCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dayCount);
        dest.writeString(yesterdayCount);
        dest.writeString(createDayCount);
        dest.writeString(createYesterdayCount);
    }


    public static final Creator<OrderCountItem> CREATOR = new Parcelable.Creator<OrderCountItem>() {

        // Returns an array of nulls of the requested size; a size of zero gives an empty array.
        @Override
        public OrderCountItem[] newArray(int size) {
            return new OrderCountItem[size];
        }


        // 将Parcel对象反序列化为OrderCountItem
        @Override
        public OrderCountItem createFromParcel(Parcel source) {
            OrderCountItem data = new OrderCountItem();
            data.setDayCount(source.readString());
            data.setYesterdayCount(source.readString());
            data.setCreateDayCount(source.readString());
            data.setCreateYesterdayCount(source.readString());

            return data;
        }
    };
}
