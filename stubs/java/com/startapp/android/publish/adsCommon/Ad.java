package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp SDK (an ad service, not rebuilt here): any full-screen ad.
 */
public abstract class Ad {
}
