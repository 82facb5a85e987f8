/*
 * Robolectric tests of SplashActivity. launch writes a config.json and a promo image into a
 * temporary folder, serves them on the config port, opens the splash and polls until the fetched
 * config is stored. The tests then check the stored JSON, the promo and subscribe views, the
 * billing callbacks, and the chain of splash ads that runs after the close button, using adIndex
 * and the started activity. setUp clears the static config, so one test's fetched state cannot
 * carry over to the next in the same JVM.
 */
package com.veldevel.usmod;

import static com.veldevel.usmod.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.veldevel.usmod.model.JsonEntity;
import com.veldevel.usmod.util.PreferenceStore;

import localserver.LocalServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer configServer;
    private SplashActivity activity;

    @Before
    public void setUp() {
        // A new app process starts without a config.
        SplashActivity.config = null;
        // The promo image is loaded through Picasso, which needs its provider registered.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        // Tests that launch with null never start a server, so the field may be null here.
        if (configServer != null)
            configServer.stop(0);
    }

    /**
     * Serves json as config.json (null: no server), opens the splash and waits for the fetch.
     */
    private void launch(String json) throws Exception {
        if (json != null) {
            // A fresh folder for each launch keeps the tests' configs apart, and TemporaryFolder
            // deletes it after the test.
            File dir = folder.newFolder();
            Files.write(new File(dir, "config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
            // Serving this file as promo.png gives a promoImage URL on the config port an image to
            // load.
            Files.copy(Paths.get("stubs/skins/Farmer.png"), new File(dir, "promo.png").toPath());
            configServer = LocalServers.startConfigServer(LocalServers.CONFIG_PORT, dir);
        }
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A failed fetch also stores a value, the string null, so this wait ends whether or not a
        // server is running.
        waitFor(() -> PreferenceStore.load(activity, "PREFERENCES") != null);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void revealAndTapClose() {
        // Advances the main looper clock by five seconds, after which the close button must be
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, view(R.id.ivCloseSuscribe).getVisibility());
        view(R.id.ivCloseSuscribe).performClick();
    }

    @Test
    public void configIsFetchedParsedAndStored() throws Exception {
        // Fields absent from this JSON, such as promoPackage, must come back with JsonEntity's
        // defaults.
        launch("{\"adsEnabled\":true,\"adNetworks\":\"admob\",\"adIds\":\"unit\",\"bannerIds\":\"b1,b2\"}");

        // Parsing the stored string with Gson shows that the splash stores the whole config as
        // JsonEntity JSON.
        JsonEntity stored = new Gson().fromJson(PreferenceStore.load(activity, "PREFERENCES"), JsonEntity.class);
        assertTrue(stored.isAdsEnabled());
        assertEquals("admob", stored.getAdNetworks());
        assertEquals("b1,b2", stored.getBannerIds());
        assertEquals("", stored.getPromoPackage());
        assertEquals(View.VISIBLE, view(R.id.relativeLayoutSuscribe).getVisibility());
    }

    @Test
    public void failedFetchOpensMainActivityWithoutAds() throws Exception {
        launch(null);

        // With no server, the stored value is the text null, which Gson parses back to a null
        // object.
        assertEquals("null", PreferenceStore.load(activity, "PREFERENCES"));
        // Nothing opens before the close button is tapped, even without a config.
        assertNull(started());
        revealAndTapClose();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void promoShowsImageOpensStoreAndCloses() throws Exception {
        launch("{\"promoPackage\":\"com.example.game\",\"promoImage\":\"http://localhost:"
                + LocalServers.CONFIG_PORT + "/promo.png\"}");

        // A promo package replaces the subscribe offer with the promo image and its close cross.
        assertEquals(View.GONE, view(R.id.relativeLayoutSuscribe).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ivAd).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ivCloseCross).getVisibility());
        // The placeholder splash is 90 px wide, the served promo image 64 px.
        waitFor(() -> backgroundWidth() == 64);

        // Tapping the background opens the store page for promoPackage through a market URI.
        view(R.id.ivBackground).performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.game", store.getDataString());

        // Closing the promo brings back the subscribe offer and the placeholder image.
        view(R.id.ivCloseCross).performClick();
        assertEquals(View.GONE, view(R.id.ivCloseCross).getVisibility());
        assertEquals(View.GONE, view(R.id.ivAd).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.relativeLayoutSuscribe).getVisibility());
        waitFor(() -> backgroundWidth() == 90);
    }

    private int backgroundWidth() {
        Drawable drawable = ((ImageView) view(R.id.ivBackground)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    @Test
    public void subscribeOfferStoresPremiumOnlyForItsProduct() throws Exception {
        launch("{\"adsEnabled\":false}");
        String subscriptionId = activity.getString(R.string.subscription_id);

        // The close button is still hidden right after launch, before the five-second delay.
        assertEquals(View.GONE, view(R.id.ivCloseSuscribe).getVisibility());
        view(R.id.suscribeButton).performClick();
        // The store's billing service is absent: nothing is bought and nothing opens.
        assertNull(started());
        assertFalse(premium());

        // A billing error is logged under ERROR_BILLING, with the code as the message.
        activity.onBillingError(102, null);
        assertEquals("102", ShadowLog.getLogsForTag("ERROR_BILLING").get(0).msg);

        // Any purchase opens MainActivity, but only the product matching R.string.subscription_id
        // sets premium.
        activity.onProductPurchased("another_product", null);
        assertFalse(premium());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        activity.onProductPurchased(subscriptionId, null);
        assertTrue(premium());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    private boolean premium() {
        return activity.getSharedPreferences("PREFERENCES", 0).getBoolean("premium", false);
    }

    @Test
    public void closeWithAdsOffOpensMainActivity() throws Exception {
        launch("{\"adsEnabled\":false,\"adNetworks\":\"admob\",\"adIds\":\"unit\"}");

        revealAndTapClose();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void failedAdTriesNextNetworkAndItsClosingOpensMainActivity() throws Exception {
        // The ids pair by position: facebook gets the empty id and admob gets b.
        launch("{\"adsEnabled\":true,\"adNetworks\":\"facebook,admob\",\"adIds\":\",b\"}");

        revealAndTapClose();
        // With ads on, tapping close swaps the offer for the loading view while the ads load.
        assertEquals(View.VISIBLE, view(R.id.relativeLayoutLoading).getVisibility());
        assertEquals(View.GONE, view(R.id.relativeLayoutSuscribe).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // facebook had no fill; admob loaded and is shown after 3 s.
        assertEquals(1, activity.adIndex);
        // Nothing has started yet, because the loaded ad is still waiting to be shown.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Polls until the ad has been shown and closed and its closing has started MainActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void adListRunningOutOpensMainActivity() throws Exception {
        // There are three ids for two networks: facebook and admob both get empty ids, so both
        // fail and c is never reached.
        launch("{\"adsEnabled\":true,\"adNetworks\":\"facebook,admob\",\"adIds\":\",,c\"}");

        revealAndTapClose();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // adIndex 2 equals the list length, so every network was tried before MainActivity opened.
        assertEquals(2, activity.adIndex);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void unknownNetworkNameIsSkipped() throws Exception {
        // A name that matches no provider is skipped like a failure, which moves adIndex on to
        // admob.
        launch("{\"adsEnabled\":true,\"adNetworks\":\"typo,admob\",\"adIds\":\"a,b\"}");

        revealAndTapClose();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.adIndex);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void storedPremiumLoadsAdsRightAfterFetch() throws Exception {
        // This activity is never set up and serves only as a context for writing the premium flag;
        // launch then builds and sets up a new one.
        activity = Robolectric.buildActivity(SplashActivity.class).get();
        activity.getSharedPreferences("PREFERENCES", 0).edit().putBoolean("premium", true).commit();
        launch("{\"adsEnabled\":false}");

        // With premium stored, MainActivity opens right after the fetch, without any tap on the
        // close button.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
