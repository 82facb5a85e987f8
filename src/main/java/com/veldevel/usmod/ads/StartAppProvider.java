/*
 * Connects StartApp to AdProvider, with events split across two listeners. The AdEventListener
 * given at load reports loaded or failed. The AdDisplayListener passed by show reports displayed
 * and hidden as adOpened and adClosed, so opened and closed events exist only for ads shown
 * through show. createBanner builds a Banner, loads it and returns it.
 */
package com.veldevel.usmod.ads;

import android.app.Activity;
import android.view.View;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * StartApp: the id is the ad tag.
 */
public class StartAppProvider extends AdProvider {
    private StartAppAd startAppAd;

    @Override
    protected void loadFullScreen(Activity activity, String id) {
        startAppAd = new StartAppAd(activity);
        // The id goes with the load request, not the constructor, and the load listener is
        // attached in the same call.
        startAppAd.loadAd(id, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                adLoaded();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                adFailed();
            }
        });
    }

    @Override
    public void show() {
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adDisplayed(Ad ad) {
                adOpened();
            }

            @Override
            public void adHidden(Ad ad) {
                adClosed();
            }
        });
    }

    @Override
    public View createBanner(Activity activity, String id) {
        // The listener is given to the constructor, and only a failure to receive is forwarded to
        // the callback.
        Banner banner = new Banner(activity, id, new BannerListener() {
            @Override
            public void onReceiveAd(View banner) {
            }

            @Override
            public void onFailedToReceiveAd(View banner) {
                callback.onBannerFailed();
            }
        });
        banner.loadAd();
        return banner;
    }
}
