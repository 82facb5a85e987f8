package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): why an ad did not load.
 */
public class AdError {
    /**
     * Holds no code or message here, unlike the real NO_FILL.
     */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
