/*
 * Runs on the UI thread once the splash delay ends. It shows the ad for the network at adIndex, or
 * opens the main screen when the config has ads turned off.
 */
package com.veldevel.usmod;

class AdLoadRunnable implements Runnable {
    final DelayRunnable delayRunnable;

    AdLoadRunnable(DelayRunnable delayRunnable) {
        this.delayRunnable = delayRunnable;
    }

    @Override
    public void run() {

        if (SplashActivity.config.isAdsEnabled()) {
            delayRunnable.task.outer.showAd(delayRunnable.task.outer.adNetworks[delayRunnable.task.outer.adIndex]);
        } else {
            delayRunnable.task.outer.openMainActivity();
        }
    }
}
