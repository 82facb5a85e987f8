package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for the StartApp SDK (an ad service, not rebuilt here). With no ad server behind it, a non-empty ad tag loads and an empty one fails with no fill;
 * showAd reports the ad displayed and then hidden, as a user closing it.
 */
public class StartAppAd extends Ad {
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    /**
     * Does nothing here; the real call turns off the splash ad.
     */
    public static void disableSplash() {
    }

    public void loadAd(final String adTag, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !adTag.isEmpty();
            if (loaded)
                listener.onReceiveAd(this);
            else
                listener.onFailedToReceiveAd(this);
        });
    }

    public boolean showAd(AdDisplayListener listener) {
        if (!loaded)
            return false;
        loaded = false;
        listener.adDisplayed(this);
        listener.adHidden(this);
        return true;
    }
}
