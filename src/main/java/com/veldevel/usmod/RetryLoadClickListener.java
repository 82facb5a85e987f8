/*
 * Close handler for the subscribe panel. It shows the loading view again, hides the panel and
 * starts the ad chain from the static config.
 */
package com.veldevel.usmod;

import android.view.View;

class RetryLoadClickListener implements View.OnClickListener {
    final SplashActivity.JsonFetchTask task;

    RetryLoadClickListener(SplashActivity.JsonFetchTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.outer.loadingLayout.setVisibility(View.VISIBLE);
        task.outer.subscribeLayout.setVisibility(View.GONE);
        task.outer.loadAdsFromConfig();
    }
}
