/*
 * Countdown bound to a TextView: while ticking, the view shows the remaining whole seconds and
 * cannot be clicked; on finish it shows a fixed label and becomes clickable again.
 */
package com.welvonix.espayfb.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownTimerUtils extends CountDownTimer {
    private  TextView mTextView;

    public CountDownTimerUtils(TextView mTextView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = mTextView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 59800 ms left shows 59.
        mTextView.setText(millisUntilFinished /1000+"秒");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
    }

}
