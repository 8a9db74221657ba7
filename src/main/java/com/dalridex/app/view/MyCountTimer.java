/*
 * Drives a code-request button: each tick shows the remaining whole seconds and disables it, and
 * onFinish shows finishText and enables it again.
 */
package com.dalridex.app.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中显示剩余秒数（如“59s”）且不能点，结束后显示 finishText 并可点
 */
public class MyCountTimer extends CountDownTimer {

    private TextView tv;
    private String finishText;

    public MyCountTimer(long millisInFuture, long countDownInterval, TextView tv, String finishText) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 向上取整，从 60s 数到 1s
        tv.setText((millisUntilFinished + 999) / 1000 + "s");
        tv.setEnabled(false);
    }

    @Override
    public void onFinish() {
        tv.setText(finishText);
        tv.setEnabled(true);
    }
}
