package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (AdMob), an ad service not rebuilt here: a request carries nothing that a missing ad server could use.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Drops the id; the real builder marks that device for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
