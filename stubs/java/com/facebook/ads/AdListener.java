package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here).
 */
public interface AdListener {
    /**
     * The real interface also declares onAdClicked and onLoggingImpression.
     */
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
