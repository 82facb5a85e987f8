package com.startapp.android.publish.ads.banner;

import android.view.View;

/**
 * Stand-in for the StartApp SDK (an ad service, not rebuilt here).
 */
public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);
}
