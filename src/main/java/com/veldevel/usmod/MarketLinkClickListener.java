package com.veldevel.usmod;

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
        // scheme, startActivity throws.
        Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        activity.startActivity(marketIntent);
    }
}
