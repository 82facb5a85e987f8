package com.veldevel.usmod;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketLinkClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MarketLinkClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens this app's own store page via the market scheme. Without a handler for that
        // scheme, startActivity throws and the web store page opens instead.
        try {
            Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Uri playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, playStoreUri));
        }
    }
}
