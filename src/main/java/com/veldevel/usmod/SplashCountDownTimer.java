/*
 * Timer that onPostExecute starts; its ticks do nothing, and when it finishes it reveals the
 * subscribe panel's close button.
 */
package com.veldevel.usmod;

import android.os.CountDownTimer;
import android.view.View;

class SplashCountDownTimer extends CountDownTimer {
    final SplashActivity.JsonFetchTask task;

    SplashCountDownTimer(SplashActivity.JsonFetchTask task, long millis, long countDownInterval) {
        // onPostExecute passes 5000 and 1000, so the button appears five seconds after start.
        super(millis, countDownInterval);
        this.task = task;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        task.outer.closeSubscribeView.setVisibility(View.VISIBLE);
    }
}
