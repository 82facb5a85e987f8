/*
 * Holds the parsed remote config. It has getters only, so its values come from deserialization and
 * stay fixed afterwards. Each provider list is paired by position with its id list, and an id slot
 * may be empty, as in ",unit".
 */
package com.veldevel.usmod.model;

/**
 * The remote config as Gson reads it. Fields missing from the JSON keep these defaults: no promo,
 * ads off.
 */
public class JsonEntity {
    private String promoPackage = "";
    private String promoImage = "";
    private boolean adsEnabled;
    /**
     * The list fields have no default and stay null when their key is absent, so readers must
     * handle null as well as empty strings.
     */
    private String adNetworks;
    private String adIds;
    private String interstitialProviders;
    private String interstitialIds;
    private String bannerProviders;
    private String bannerIds;

    public String getPromoPackage() {
        return promoPackage;
    }

    public String getPromoImage() {
        return promoImage;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    /**
     * Comma-separated splash ad networks ("facebook", "admob", "appnext", "startapp"), paired by
     * position with getAdIds.
     */
    public String getAdNetworks() {
        return adNetworks;
    }

    public String getAdIds() {
        return adIds;
    }

    /**
     * Comma-separated interstitial networks, paired by position with getInterstitialIds.
     */
    public String getInterstitialProviders() {
        return interstitialProviders;
    }

    public String getInterstitialIds() {
        return interstitialIds;
    }

    /**
     * Comma-separated banner networks, paired by position with getBannerIds.
     */
    public String getBannerProviders() {
        return bannerProviders;
    }

    public String getBannerIds() {
        return bannerIds;
    }
}
