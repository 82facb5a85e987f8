/*
 * Connects Facebook Audience Network to AdProvider. loadFullScreen creates a fresh InterstitialAd
 * for the placement and maps load, error, display and dismissal to adLoaded, adFailed, adOpened
 * and adClosed, which become splash or interstitial events. createBanner builds an AdView, starts
 * loading it and returns it.
 */
package com.veldevel.usmod.ads;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook Audience Network: the id is the placement id.
 */
public class FacebookProvider extends AdProvider {
    private InterstitialAd interstitialAd;

    @Override
    protected void loadFullScreen(Activity activity, String id) {
        interstitialAd = new InterstitialAd(activity, id);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adLoaded();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Any error counts as a failed load, whatever its code, so a splash load reports
                // tryNextAdNetwork and an interstitial load reports onInterstitialFailed.
                adFailed();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                adOpened();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adClosed();
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void show() {
        interstitialAd.show();
    }

    @Override
    public View createBanner(Activity activity, String id) {
        AdView adView = new AdView(activity, id);
        adView.setAdListener(new AdListener() {
            // This is left empty, so a banner that loads reports nothing; only onError reaches the
            // callback.
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                callback.onBannerFailed();
            }
        });
        // Loading starts before the view is returned, so the caller only adds the view to its
        // layout.
        adView.loadAd();
        return adView;
    }
}
