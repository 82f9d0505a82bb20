/*
 * Wraps the platform CountDownTimer so callers pass whole seconds and get the remaining time back
 * in whole seconds through a CountDownCallback.
 */
package com.norvirio.mclibrary.views;

import android.os.CountDownTimer;

public class CountDown extends CountDownTimer {
    CountDownCallback callback;

    /**
     * @param millisInFuture millisInFuture 多少秒
     * @param countDownInterval countDownInterval 间隔秒数
     */
    public CountDown(long millisInFuture, long countDownInterval, CountDownCallback callback) {
        // Both arguments are seconds turned into milliseconds, so (10, 1, cb) runs for 10000 ms
        // and ticks every 1000 ms.
        super(millisInFuture * 1000, countDownInterval * 1000);
        this.callback = callback;
    }

    @Override
    public void onTick(long l) {
        // Integer division truncates, so 4999 ms left is reported as 4.
        long useSecond = l / 1000;
        callback.ongoingCallback(useSecond);

    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }

    public interface CountDownCallback {
        void ongoingCallback(long l);

        void onFinish();
    }

}
