/*
 * Opens the store page of the promoted package named in the fetched config when the promo
 * background is tapped.
 */
package com.veldevel.usmod;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MarketOpenClickListener implements View.OnClickListener {
    final SplashActivity.JsonFetchTask task;

    MarketOpenClickListener(SplashActivity.JsonFetchTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // Tries the market scheme first. Any exception, such as no app handling that scheme, falls
        // back to the web store URL for the same promoted package.
        try {
            Uri marketUri = Uri.parse("market://details?id=" + SplashActivity.config.getPromoPackage());
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            task.outer.startActivity(marketIntent);
        } catch (Exception e) {
            Uri playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=" + SplashActivity.config.getPromoPackage());
            final Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
            task.outer.startActivity(playStoreIntent);
        }
    }
}
