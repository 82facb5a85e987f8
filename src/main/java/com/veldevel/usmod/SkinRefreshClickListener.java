/*
 * Restarts the skin download for the last submitted name; it does nothing while no name is set or
 * the name is empty.
 */
package com.veldevel.usmod;

import android.view.View;

class SkinRefreshClickListener implements View.OnClickListener {
    final SkinsActivity activity;

    SkinRefreshClickListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.skinName != null && !activity.skinName.equals("")) {
            activity.startDownload();
        }
    }
}
