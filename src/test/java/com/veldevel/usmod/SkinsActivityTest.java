/*
 * Robolectric tests for SkinsActivity against a local HTTPS server that serves stubs/skins. setUp
 * starts the server, registers Picasso's content provider, opens the activity and then drives the
 * Dexter permission activity that it started. The tests check the preview image, search by name,
 * download with a progress dialog, and the toasts shown for an unknown skin and for permission
 * results.
 */
package com.veldevel.usmod;

import static com.veldevel.usmod.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import com.karumi.dexter.DexterActivity;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpsServer;

import localserver.LocalServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SkinsActivityTest {
    private HttpsServer skinServer;
    private SkinsActivity activity;
    private ActivityController<DexterActivity> dexter;

    @Before
    public void setUp() throws Exception {
        // The server answers HTTPS on the default port, using the certificate from the PKCS#12
        // keystore under target.
        skinServer = LocalServers.startSkinServer(443, new File("stubs/skins"), new File("target/server.p12"), "changeit".toCharArray());
        // Picasso takes its context from this provider, which Robolectric does not start on its
        // own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(SkinsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first intent the activity starts is Dexter's permission activity; building it from
        // that intent lets Dexter's request actually run.
        dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @After
    public void tearDown() {
        // Ends Dexter's request, so that the next test's one is not refused as ongoing.
        dexter.destroy();
        skinServer.stop(0);
    }

    private boolean previewHeight(int height) {
        ImageView preview = activity.findViewById(R.id.imageViewSkin);
        // Returns false until the drawable is a loaded bitmap, which suits polling with waitFor.
        return preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight() == height;
    }

    private File saved(String name) {
        // Downloads are saved as name.png in the Download folder on external storage.
        return new File(Environment.getExternalStorageDirectory(), "Download/" + name + ".png");
    }

    @Test
    public void previewShowsFarmerAndSearchShowsTheNamedSkin() throws Exception {
        // Farmer.png is 64 x 64, SteveAlex.png 64 x 32.
        waitFor(() -> previewHeight(64));
        // Dexter asks only for write access to storage.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(dexter.get()).getLastRequestedPermission().requestedPermissions);

        ((SearchView) activity.findViewById(R.id.searchview)).setQuery("Steve Alex", true);
        // Submitting the query sets skinName at once, with the space removed from the typed text.
        assertEquals("SteveAlex", activity.skinName);
        waitFor(() -> previewHeight(32));
    }

    @Test
    public void downloadSavesSkinWithProgressDialog() throws Exception {
        // No skin has been chosen, so the download uses the default Farmer skin, as the saved file
        // shows.
        activity.findViewById(R.id.buttonDownload).performClick();
        // The dialog is read straight after the click, before the download finishes and dismisses
        // it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        waitFor(() -> activity.getString(R.string.skin_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/skins/Farmer.png")), Files.readAllBytes(saved("Farmer").toPath()));
        // The progress dialog is dismissed once the download has finished.
        assertTrue(!progress.isShowing());
    }

    @Test
    public void unknownSkinAndPermissionResultsGiveTheirToasts() throws Exception {
        activity.skinName = "Nobody";
        activity.findViewById(R.id.buttonDownload).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The error toast appends the failure message, here the server's 404 response, to the
        // error string.
        assertEquals(activity.getString(R.string.skins_download_error) + "Server returned HTTP 404 Not Found",
                ShadowToast.getTextOfLatestToast());

        activity.skinName = "SteveAlex";
        // A granted result for the activity's request code starts downloading the current
        // skinName.
        activity.onRequestPermissionsResult(133, new String[]{"w"}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> saved("SteveAlex").isFile());

        // A denial only shows the no-permissions toast.
        activity.onRequestPermissionsResult(133, new String[]{"w"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());

        // Empty result arrays give the same toast, and by this point the activity is finishing.
        activity.onRequestPermissionsResult(133, new String[0], new int[0]);
        assertEquals(activity.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
