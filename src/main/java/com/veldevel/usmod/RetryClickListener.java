/*
 * Click handler that asks MainActivity to move on again by calling its openNextScreen method.
 */
package com.veldevel.usmod;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MainActivity activity;

    RetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openNextScreen();
    }
}
