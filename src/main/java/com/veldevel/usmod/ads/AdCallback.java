/*
 * Events that an AdProvider forwards to the activity in its callback field: the splash events
 * follow load, the interstitial events follow loadInterstitial, and onBannerFailed comes from a
 * created banner.
 */
package com.veldevel.usmod.ads;

/**
 * What an AdProvider reports back. Each activity overrides only the events it handles; the others
 * do nothing.
 */
public interface AdCallback {

    /** A splash ad loaded. */
    default void startDelay() {
    }

    /** A splash ad failed to load. */
    default void tryNextAdNetwork() {
    }

    /** A splash ad was closed. */
    default void onAdDismissed() {
    }

    /** An interstitial opened. */
    default void onAdShown() {
    }

    default void onInterstitialFailed() {
    }

    default void onInterstitialClosed() {
    }

    default void onBannerFailed() {
    }

    default void onBillingClosed() {
    }
}
