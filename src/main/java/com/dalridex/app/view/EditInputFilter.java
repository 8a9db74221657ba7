/*
 * Keeps an amount field to text that is empty or a valid amount. filter builds the text the edit
 * would produce, and isValid checks it against a pattern of digits with an optional point and at
 * most POINTER_LENGTH decimals, then against max.
 */
package com.dalridex.app.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只能输入数字和一个小数点，小数点后最多两位，数值不超过 max，
 * 不能以小数点开头（单独一个“.”也不行）
 */
public class EditInputFilter implements InputFilter {

    //小数点后的位数
    private static final int POINTER_LENGTH = 2;

    private int max;

    public EditInputFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 改动后的完整内容
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();
        // Returning null lets Android apply the edit as typed. Returning dest's replaced range
        // puts back exactly what the edit would remove, so a rejected edit leaves the field
        // unchanged: typing "5" after "12.34" gives "12.345", and the empty range is returned.
        if (isValid(result)) {
            return null;
        }
        // 不合法：保留原来的内容（插入的不要，删掉的放回去）
        return dest.subSequence(dstart, dend);
    }

    private boolean isValid(String text) {
        if (text.length() == 0) {
            return true;
        }
        // At least one digit must come before the point, so "." and ".5" fail while "12." passes.
        if (!text.matches("[0-9]+(\\.[0-9]{0," + POINTER_LENGTH + "})?")) {
            return false;
        }
        // With max 1000, "1000.00" passes and "1000.01" fails.
        return Double.parseDouble(text) <= max;
    }
}
