package com.veldevel.usmod;

import android.view.View;

class SubscribeClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SubscribeClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // SplashActivity is the billing listener, so its billing callbacks handle the outcome.
        activity.billingHelper.subscribe(activity, activity.getResources().getString(R.string.subscription_id));
    }
}
