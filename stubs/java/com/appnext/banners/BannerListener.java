package com.appnext.banners;

/**
 * Stand-in for the Appnext SDK (an ad service, not rebuilt here): each event does nothing unless overridden.
 */
public abstract class BannerListener {

    public void onAdLoaded(String bannerId) {
    }

    public void onError(String error) {
    }
}
