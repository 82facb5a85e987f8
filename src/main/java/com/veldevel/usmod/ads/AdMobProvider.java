/*
 * Connects AdMob's InterstitialAd and AdView to AdProvider. loadFullScreen builds a new
 * interstitial on each call and routes its four listener events to the base class, which turns
 * them into splash or interstitial events for the callback. It then starts the request, and show
 * displays whichever interstitial was built last.
 */
package com.veldevel.usmod.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob: the id is the ad unit id.
 */
public class AdMobProvider extends AdProvider {
    private InterstitialAd interstitialAd;

    @Override
    protected void loadFullScreen(Activity activity, String id) {
        // This field is replaced on every load, so show always acts on the latest request, and
        // show needs at least one earlier load.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(id);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adFailed();
            }

            @Override
            public void onAdOpened() {
                adOpened();
            }

            @Override
            public void onAdClosed() {
                adClosed();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void show() {
        interstitialAd.show();
    }

    /**
     * The banner is not loaded here: MainActivity builds the request and loads it.
     */
    @Override
    public View createBanner(Activity activity, String id) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(id);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only a failure reaches the callback; the banner's other listener events are
                // ignored.
                callback.onBannerFailed();
            }
        });
        return adView;
    }
}
