/*
 * Dismisses the promo overlay that the config fetch shows. It hides the close cross and the ad
 * image, puts the splash image back on the background and reveals the subscribe panel, reaching
 * that panel through the fetch task's enclosing activity.
 */
package com.veldevel.usmod;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

class AdCloseClickListener implements View.OnClickListener {

    final SplashActivity.JsonFetchTask task;
    final ImageView closeCrossView;
    final ImageView adView;
    final ImageView backgroundView;

    AdCloseClickListener(SplashActivity.JsonFetchTask task, ImageView closeCrossView, ImageView adView, ImageView backgroundView) {
        this.task = task;
        this.closeCrossView = closeCrossView;
        this.adView = adView;
        this.backgroundView = backgroundView;
    }

    @Override
    public void onClick(View v) {
        closeCrossView.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        // Replaces the promo image that onPostExecute loaded into this same background view.
        Picasso.get().load(R.drawable.splash).into(backgroundView);
        task.outer.subscribeLayout.setVisibility(View.VISIBLE);
    }
}
