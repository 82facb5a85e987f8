package com.appnext.base;

import android.content.Context;

/**
 * Stand-in for the Appnext SDK (an ad service, not rebuilt here): there is nothing to set up.
 */
public class Appnext {

    public static void init(Context context) {
    }
}
