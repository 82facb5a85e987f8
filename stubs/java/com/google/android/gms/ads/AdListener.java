package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (AdMob), an ad service not rebuilt here: each event does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
