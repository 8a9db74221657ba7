/*
 * Holds four income totals as strings and passes them between Android components as a Parcelable.
 * writeToParcel writes dayPay, currentMonthPay, preMonthPay and yesterdayPay in that order, and
 * CREATOR.createFromParcel reads them back in the same order into a new instance. The two methods
 * must therefore list the fields identically.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

//收益统计
public class IncomeCountItem implements Parcelable {

    /**
     * The totals are kept as the strings that were set, not as numbers, so formatting and any
     * arithmetic are left to the reader. Null is allowed and survives parceling.
     */
    private String dayPay;
    private String currentMonthPay;
    private String preMonthPay;
    private String yesterdayPay;

    public String getDayPay() {
        return dayPay;
    }

    public void setDayPay(String dayPay) {
        this.dayPay = dayPay;
    }

    public String getCurrentMonthPay() {
        return currentMonthPay;
    }

    public void setCurrentMonthPay(String currentMonthPay) {
        this.currentMonthPay = currentMonthPay;
    }

    public String getPreMonthPay() {
        return preMonthPay;
    }

    public void setPreMonthPay(String preMonthPay) {
        this.preMonthPay = preMonthPay;
    }

    public String getYesterdayPay() {
        return yesterdayPay;
    }

    public void setYesterdayPay(String yesterdayPay) {
        this.yesterdayPay = yesterdayPay;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dayPay);
        dest.writeString(currentMonthPay);
        dest.writeString(preMonthPay);
        dest.writeString(yesterdayPay);
    }


    public static final Creator<IncomeCountItem> CREATOR = new Parcelable.Creator<IncomeCountItem>() {

        @Override
        public IncomeCountItem[] newArray(int size) {
            return new IncomeCountItem[size];
        }


        // 将Parcel对象反序列化为IncomeCountItem
        @Override
        public IncomeCountItem createFromParcel(Parcel source) {
            // Reads by position only. Swapping the second and third reads here would silently
            // exchange the currentMonthPay and preMonthPay values.
            IncomeCountItem data = new IncomeCountItem();
            data.setDayPay(source.readString());
            data.setCurrentMonthPay(source.readString());
            data.setPreMonthPay(source.readString());
            data.setYesterdayPay(source.readString());

            return data;
        }
    };
}
