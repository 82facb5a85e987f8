package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): a banner. A non-empty placement id loads and an empty one fails with no fill.
 */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    /**
     * The real constructor also takes an AdSize; this stub has no size.
     */
    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!placementId.isEmpty())
                listener.onAdLoaded(this);
            else
                listener.onError(this, AdError.NO_FILL);
        });
    }
}
