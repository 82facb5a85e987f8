package com.appnext.core.callbacks;

/**
 * Stand-in for the Appnext SDK (an ad service, not rebuilt here).
 */
public interface OnAdClosed {
    void onAdClosed();
}
