/*
 * Waits delayMillis on its own background thread, then posts AdLoadRunnable to the activity's UI
 * thread so the ad step runs there.
 */
package com.veldevel.usmod;

class DelayRunnable implements Runnable {
    final SplashActivity.SplashDelayTask task;
    final int delayMillis;

    DelayRunnable(SplashActivity.SplashDelayTask task, int delayMillis) {
        this.task = task;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            // An interrupted sleep is only logged, so the UI step still runs, possibly early.
            Thread.sleep(delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.outer.runOnUiThread(new AdLoadRunnable(this));
    }
}
