package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Stand-in for the StartApp SDK (an ad service, not rebuilt here): a banner. A non-empty ad tag loads and an empty one fails with no fill.
 */
public class Banner extends RelativeLayout {
    private final String adTag;
    private final BannerListener listener;

    public Banner(Activity activity, String adTag, BannerListener listener) {
        super(activity);
        this.adTag = adTag;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!adTag.isEmpty())
                listener.onReceiveAd(this);
            else
                listener.onFailedToReceiveAd(this);
        });
    }
}
