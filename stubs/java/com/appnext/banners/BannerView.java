package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Appnext SDK (an ad service, not rebuilt here): a banner. A non-empty placement id loads and an empty one fails with no fill.
 */
public class BannerView extends RelativeLayout {
    private String placementId;
    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!placementId.isEmpty())
                listener.onAdLoaded(placementId);
            else
                listener.onError("No Ads");
        });
    }
}
