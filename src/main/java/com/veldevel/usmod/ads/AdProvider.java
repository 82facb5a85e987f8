/*
 * Base class for the network adapters. Subclasses implement loadFullScreen, show and createBanner,
 * and they pass their SDK events to the final adLoaded, adFailed, adOpened and adClosed methods.
 * Those methods pick the AdCallback event from the mode that load or loadInterstitial set last.
 * callback must be assigned before any load or banner, because every event uses it.
 */
package com.veldevel.usmod.ads;

import android.app.Activity;
import android.view.View;

/**
 * One ad network. load and loadInterstitial both load a full-screen ad for show(); they differ in
 * the events they report to callback. createBanner returns the network's banner view.
 */
public abstract class AdProvider {
    public AdCallback callback;
    /**
     * This flag is set before each request starts, so every later SDK event is read in the mode of
     * the most recent load call.
     */
    private boolean interstitial;

    /**
     * Splash ad: loaded reports startDelay, failed tryNextAdNetwork, closed onAdDismissed.
     */
    public void load(Activity activity, String id) {
        interstitial = false;
        loadFullScreen(activity, id);
    }

    /**
     * Interstitial: failed reports onInterstitialFailed, opened onAdShown, closed
     * onInterstitialClosed.
     */
    public void loadInterstitial(Activity activity, String id) {
        interstitial = true;
        loadFullScreen(activity, id);
    }

    protected abstract void loadFullScreen(Activity activity, String id);

    public abstract void show();

    /**
     * A failed banner reports onBannerFailed.
     */
    public abstract View createBanner(Activity activity, String id);

    /**
     * An interstitial that loads reports nothing; only a splash load reports startDelay.
     */
    protected final void adLoaded() {
        if (!interstitial)
            callback.startDelay();
    }

    protected final void adFailed() {
        if (interstitial)
            callback.onInterstitialFailed();
        else
            callback.tryNextAdNetwork();
    }

    /**
     * The opening of a splash ad is never reported.
     */
    protected final void adOpened() {
        if (interstitial)
            callback.onAdShown();
    }

    protected final void adClosed() {
        if (interstitial)
            callback.onInterstitialClosed();
        else
            callback.onAdDismissed();
    }
}
