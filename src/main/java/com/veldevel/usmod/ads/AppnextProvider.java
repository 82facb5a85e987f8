/*
 * Connects Appnext's Interstitial and BannerView to AdProvider. Each full-screen load creates a
 * new Interstitial for the placement, hooks its loaded, error, opened and closed callbacks to the
 * base class's event methods, and starts loading; show displays it.
 */
package com.veldevel.usmod.ads;

import android.app.Activity;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;

/**
 * Appnext: the id is the placement id.
 */
public class AppnextProvider extends AdProvider {
    private Interstitial interstitial;

    @Override
    protected void loadFullScreen(Activity activity, String id) {
        interstitial = new Interstitial(activity, id);
        // The argument to the loaded callback is ignored; only the event itself matters.
        interstitial.setOnAdLoadedCallback(bannerId -> adLoaded());
        interstitial.setOnAdErrorCallback(error -> adFailed());
        interstitial.setOnAdOpenedCallback(this::adOpened);
        interstitial.setOnAdClosedCallback(this::adClosed);
        interstitial.loadAd();
    }

    @Override
    public void show() {
        interstitial.showAd();
    }

    @Override
    public View createBanner(Activity activity, String id) {
        BannerView bannerView = new BannerView(activity);
        bannerView.setPlacementId(id);
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onError(String error) {
                callback.onBannerFailed();
            }
        });
        // The banner starts loading here, before it is returned, so the caller only has to attach
        // the view.
        bannerView.loadAd();
        return bannerView;
    }
}
