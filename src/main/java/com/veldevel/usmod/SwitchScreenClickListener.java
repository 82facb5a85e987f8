/*
 * Leaves MainActivity and finishes it either way. Premium users go to the skins screen; everyone
 * else goes back to the splash activity with its ads and subscribe offer.
 */
package com.veldevel.usmod;

import android.content.Intent;
import android.view.View;

class SwitchScreenClickListener implements View.OnClickListener {
    final MainActivity activity;

    SwitchScreenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.premium) {
            Intent activityChangeIntent = new Intent(activity, SkinsActivity.class);
            activity.startActivity(activityChangeIntent);
            activity.finish();
        } else {
            Intent activityChangeIntent = new Intent(activity, SplashActivity.class);
            activity.startActivity(activityChangeIntent);
            activity.finish();
        }
    }
}
