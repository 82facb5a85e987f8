/*
 * Robolectric tests for MainActivity's page flow. open seeds the preferences with a stored config
 * and the premium flag before setup, then drains the main looper. The helpers read the WebView's
 * last loaded URL, press Next, and locate files in the game folder on external storage. The tests
 * cover moving through the pages with and without interstitials, rotating banners, the install
 * step that needs storage permission, the rate dialog, and where the open button leads for premium
 * and non-premium users.
 */
package com.veldevel.usmod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.startapp.android.publish.ads.banner.Banner;
import com.veldevel.usmod.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The permission pair the install step requests; grantStorage reports a result for both, with
     * only the first varying.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private MainActivity activity;

    /**
     * Opens MainActivity on the config that the splash stored (null: none).
     */
    private void open(String storedConfig, boolean premium) {
        // The controller is built but not set up yet, so the preferences written next are in place
        // before the activity's lifecycle starts in setup.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        if (storedConfig != null)
            PreferenceStore.save(activity, "PREFERENCES", storedConfig);
        // commit writes synchronously, so the flag is saved before setup; the mode 0 is
        // MODE_PRIVATE.
        activity.getSharedPreferences("PREFERENCES", 0).edit().putBoolean("premium", premium).commit();
        controller.setup();
        // Runs everything that setup posted to the main looper, so each test starts from a settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String page() {
        // Reads the shadow's record of the last loadUrl call, not the rendered page.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private Button next() {
        return activity.findViewById(R.id.btnNext);
    }

    private File game(String folder) {
        // Tests create these folders themselves to make the game look installed; without them the
        // install step fails.
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/" + folder);
    }

    /**
     * Next through the pages to the install step without ads; mayWrite is Settings.System.canWrite.
     */
    private void nextToInstall(boolean mayWrite) {
        open(null, false);
        // Denying WRITE_SETTINGS through AppOpsManager makes Settings.System.canWrite return false
        // under Robolectric.
        if (!mayWrite)
            shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                    Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Two presses go from index to howto to instructions, the page where Next becomes the
        // install button.
        next().performClick();
        next().performClick();
    }

    private void grantStorage(boolean granted) {
        // Calls the result handler directly with the request code the activity used, as if the
        // system dialog had answered; the second permission is always reported as granted.
        activity.onRequestPermissionsResult(2909, STORAGE,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED, 0});
    }

    @Test
    public void pagesAdvanceWithoutAds() {
        open(null, false);
        assertEquals("file:///android_asset/index.html", page());

        next().performClick();
        assertEquals("file:///android_asset/howto.html", page());

        next().performClick();
        assertEquals("file:///android_asset/instructions.html", page());
        // On the last page the button shows the install string instead of its Next label.
        assertEquals(activity.getString(R.string.install), next().getText().toString());
    }

    @Test
    public void withAdsEachNextWaitsForTheInterstitialAndBannersRotate() {
        // The lists pair by position: facebook gets an empty id and admob gets unit, while appnext
        // gets an empty id and startapp gets tag.
        open("{\"adsEnabled\":true,\"interstitialProviders\":\"facebook,admob\",\"interstitialIds\":\",unit\","
                + "\"bannerProviders\":\"appnext,startapp\",\"bannerIds\":\",tag\"}", false);

        // facebook had no fill, so admob's interstitial is the one shown; its closing advances.
        next().performClick();
        assertEquals("file:///android_asset/howto.html", page());
        // The next interstitial is still loading: Next leaves the page as it is.
        next().performClick();
        assertEquals("file:///android_asset/howto.html", page());
        // Idling delivers the pending interstitial's load, after which Next is accepted again.
        shadowOf(Looper.getMainLooper()).idle();
        next().performClick();
        assertEquals("file:///android_asset/instructions.html", page());

        // appnext's banner failed and startapp's took its place in the banner area.
        ViewGroup banners = activity.findViewById(R.id.relativeLayoutBanner);
        // A count of two, with the StartApp Banner second, shows that the failed view stays and
        // the replacement is added after it.
        assertEquals(2, banners.getChildCount());
        assertTrue(banners.getChildAt(1) instanceof Banner);
    }

    @Test
    public void withAdsButNoInterstitialToShowNextStillAdvances() {
        // No interstitial lists; every interstitial failed; lists of only commas.
        for (String config : new String[]{"{\"adsEnabled\":true}",
                "{\"adsEnabled\":true,\"interstitialProviders\":\"facebook\",\"interstitialIds\":\",x\"}",
                "{\"adsEnabled\":true,\"interstitialProviders\":\",\",\"interstitialIds\":\",\","
                        + "\"bannerProviders\":\",\",\"bannerIds\":\",\"}"}) {
            // Each case opens a fresh activity, and with ads on Next must still advance when no
            // interstitial can be shown.
            open(config, false);
            assertEquals("file:///android_asset/index.html", page());
            next().performClick();
            // The config is used as the assertion message, so a failure names the case that broke.
            assertEquals(config, "file:///android_asset/howto.html", page());
        }
    }

    @Test
    public void installAsksStorageThenCopiesPacksAndExtractsWorld() throws Exception {
        nextToInstall(false);
        for (String folder : new String[]{"behavior_packs", "resource_packs", "minecraftWorlds"})
            assertTrue(game(folder).mkdirs());

        // The first install press only requests storage permission; nothing is copied until the
        // result arrives.
        next().performClick();
        assertEquals(2909, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(game("behavior_packs/behavior.mcpack").exists());

        // After the grant, both packs are copied byte for byte from the assets, the world folder
        // is extracted, the open button appears and a dialog shows.
        grantStorage(true);
        assertArrayEquals(asset("behavior.mcpack"), Files.readAllBytes(game("behavior_packs/behavior.mcpack").toPath()));
        assertArrayEquals(asset("resource.mcpack"), Files.readAllBytes(game("resource_packs/resource.mcpack").toPath()));
        // The contents of levelname.txt show that the world archive was unpacked, not just copied.
        assertEquals("Survival Map\n", new String(Files.readAllBytes(game("minecraftWorlds/SurvivalMap/levelname.txt").toPath())));
        assertTrue(game("minecraftWorlds/SurvivalMap/db/CURRENT").isFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnOpenMCPE).getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private byte[] asset(String name) throws Exception {
        // try-with-resources closes the asset stream after it has been read in full for the byte
        // comparison.
        try (InputStream in = activity.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void installFailsWithToastsWhenDeniedOrGameMissing() {
        nextToInstall(false);
        next().performClick();

        // A denial shows a toast and creates nothing, not even the game folder itself.
        grantStorage(false);
        assertEquals("You need to accept the permission", ShadowToast.getTextOfLatestToast());
        assertFalse(game("").exists());

        // This test never creates the game folders, so even a grant fails with a second toast and
        // leaves the open button hidden.
        grantStorage(true);
        assertEquals("Do you have installed Minecraft?  Install it and try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.btnOpenMCPE).getVisibility());
    }

    @Test
    public void rateDialogYesOpensStorePageAndNoDismisses() {
        // With settings writable, the install press shows the rate dialog instead of requesting
        // storage.
        nextToInstall(true);
        next().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work runs on the looper, so the looper is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.veldevel.usmod", store.getDataString());

        // With no app for the market scheme, a browser opens the web store page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.veldevel.usmod"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered only for the https store URL, so no app can handle the market
        // scheme.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // and that failure is what makes the activity fall back to the web URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        // A second press of the install button opens a new rate dialog.
        next().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());

        next().performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openMcpeButtonOpensSkinsForPremiumElseSplash() {
        // With premium set, the open button starts SkinsActivity and finishes MainActivity.
        open(null, true);
        activity.findViewById(R.id.btnOpenMCPE).performClick();
        assertEquals(SkinsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Without premium, the same button returns to the splash.
        open(null, false);
        activity.findViewById(R.id.btnOpenMCPE).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        open(null, false);
        // Back from the first page finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
