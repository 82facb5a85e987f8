/*
 * Dexter single-permission listener for the skins screen. All three callbacks have empty bodies,
 * so a grant, a denial or a rationale request changes nothing here.
 */
package com.veldevel.usmod;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

class SkinsPermissionListener implements PermissionListener {
    final SkinsActivity activity;

    SkinsPermissionListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {

    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {

    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

    }
}
