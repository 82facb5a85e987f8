/*
 * Entry screen that sets up the ad and billing SDKs, fetches a JSON config from a resolved URL,
 * then shows either a promo overlay or the subscribe and ad path before opening MainActivity.
 * JsonFetchTask parses the response into the static config, which loadAdsFromConfig,
 * AdLoadRunnable and the click listeners read. Ads load one network at a time from two
 * comma-separated config lists, and this activity is each provider's callback. tryNextAdNetwork
 * steps adIndex to the next network, startDelay waits three seconds before AdLoadRunnable shows
 * the loaded ad, and onAdDismissed opens MainActivity.
 */
package com.veldevel.usmod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.base.Appnext;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.veldevel.usmod.ads.AdCallback;
import com.veldevel.usmod.ads.AdMobProvider;
import com.veldevel.usmod.ads.AdProvider;
import com.veldevel.usmod.ads.AppnextProvider;
import com.veldevel.usmod.ads.FacebookProvider;
import com.veldevel.usmod.ads.StartAppProvider;
import com.veldevel.usmod.model.JsonEntity;
import com.veldevel.usmod.util.PreferenceStore;
import com.veldevel.usmod.util.UrlResolver;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SplashActivity extends Activity implements AdCallback, BillingProcessor.IBillingHandler {

    /**
     * Starts MainActivity without finishing this one. It is the common exit for fetch errors,
     * disabled ads, an exhausted network list, dismissed ads and purchases.
     */
    final void openMainActivity() {
        Intent openMainActivity = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(openMainActivity);
    }

    /**
     * Package-visible so SubscribeClickListener can start the subscription flow through it.
     */
    BillingProcessor billingHelper;
    /**
     * Parallel to adIds and matched by position: adNetworks[i] is always loaded with adIds[i].
     */
    String[] adNetworks;
    /**
     * Loading panel and subscribe panel; the listener classes toggle both from outside this class.
     */
    RelativeLayout loadingLayout, subscribeLayout;
    /**
     * Close control for the subscribe panel. SplashCountDownTimer reveals it and onPostExecute
     * wires it to RetryLoadClickListener.
     */
    ImageView closeSubscribeView;
    private TextView premiumVersionText;
    private Button subscribeButton;
    private String[] adIds;
    /**
     * Only the first startDelay call sees true and schedules the delay; it is never set back to
     * true.
     */
    private boolean canLoadAd = true;

    /**
     * Position of the network being tried. tryNextAdNetwork increments it, and AdLoadRunnable
     * reads it to pick the network name passed to showAd.
     */
    int adIndex = 0;
    /**
     * Provider most recently created by loadAd; showAd calls show on whichever provider this
     * holds.
     */
    private AdProvider adProvider;

    @Override
    public void onAdDismissed() {
        openMainActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library gets the result first; only results it does not handle reach the
        // default implementation.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, so the window setup runs
        // ahead of inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Typeface fontMinecraft = Typeface.createFromAsset(getAssets(), "fonts/Minecrafter.ttf");

        loadingLayout = findViewById(R.id.relativeLayoutLoading);
        subscribeLayout = findViewById(R.id.relativeLayoutSuscribe);
        closeSubscribeView = findViewById(R.id.ivCloseSuscribe);
        subscribeButton = findViewById(R.id.suscribeButton);
        premiumVersionText = findViewById(R.id.premiumVersionTextView);
        premiumVersionText.setTypeface(fontMinecraft);
        subscribeButton.setTypeface(fontMinecraft);

        // The purchase outcome returns through onProductPurchased or onBillingError on this
        // activity.
        subscribeButton.setOnClickListener(new SubscribeClickListener(this));

        // SDKs for all four supported networks start up front, because the config decides later
        // which network loads.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        // Stops StartApp from showing its own splash screen on this activity.
        StartAppAd.disableSplash();
        Appnext.init(this);

        // This activity is the billing listener, so the billing callbacks below receive its events;
        // it is released in onDestroy.
        billingHelper = new BillingProcessor(this, getResources().getString(R.string.license_key), this);
        billingHelper.initialize();

        // The resource URL goes through UrlResolver with url_key before use. If the result is not
        // a valid URL, the outer catch opens MainActivity without fetching or loading ads.
        String urlKey = getResources().getString(R.string.url_key);
        UrlResolver urlResolver = new UrlResolver(urlKey);
        String strUrl = getResources().getString(R.string.url);
        URL url;
        try {
            url = new URL(urlResolver.resolve(strUrl));

            // With a VPN interface up, the config is never fetched and only a toast appears;
            // nothing moves the user off the splash.
            if (isVpnConnected()) {
                Toast.makeText(this, "There is an internet error connection. Please restart the app.", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Network and parse errors do not reach this catch; doInBackground turns them
                    // into a null result that onPostExecute handles.
                    new JsonFetchTask().execute(url.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    openMainActivity();
                }
            }
        } catch (Exception ex) {
            openMainActivity();
        }

    }

    @Override
    public void onDestroy() {
        // The null check covers an activity destroyed before onCreate reached the billing setup.
        if (billingHelper != null)
            billingHelper.release();

        super.onDestroy();
    }

    // A VPN shows up as an active "tun0" or "ppp0" interface
    public static boolean isVpnConnected() {

        List<String> networkList = new ArrayList<>();

        // Collects names of interfaces that are up. If listing throws, the list stays partial or
        // empty, and an empty list reports no VPN.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networkList.add(networkInterface.getName());
            }
        } catch (Exception ignored) {
            Log.e("UTIL", "isVPNConnected Network List exception");
        }

        return networkList.contains("tun0") || networkList.contains("ppp0");
    }

    /**
     * doInBackground only starts a plain thread running DelayRunnable and returns at once, so the
     * actual wait happens outside the AsyncTask.
     */
    @SuppressLint("StaticFieldLeak")
    class SplashDelayTask extends AsyncTask<Integer, String, String> {
        // Enclosing activity, reached by the helper classes
        final SplashActivity outer = SplashActivity.this;

        private SplashDelayTask() {
        }

        @Override
        protected String doInBackground(Integer... lapse) {
            // Only the first argument is used; startDelay passes 3000, so the ad shows about three
            // seconds after that call.
            final int milliseconds = lapse[0];
            new Thread(new DelayRunnable(this, milliseconds)).start();
            return null;
        }
    }

    /**
     * Static, so the listeners and AdLoadRunnable can read it. A failed fetch returns null without
     * assigning it, so it keeps any earlier value for the life of the process.
     */
    static JsonEntity config;

    /**
     * Fetches the config on a background thread and parses it there. On the UI thread it then
     * picks the promo overlay or the subscribe and ad path.
     */
    @SuppressLint("StaticFieldLeak")
    class JsonFetchTask extends AsyncTask<String, String, JsonEntity> {
        // Enclosing activity, reached by the helper classes
        final SplashActivity outer = SplashActivity.this;

        private JsonFetchTask() {
        }

        @Override
        protected JsonEntity doInBackground(String... strings) {

            try {

                // Sends a GET with a query parameter, a fixed user agent and a ten-second timeout;
                // ignoreContentType makes Jsoup accept a JSON body instead of rejecting a non-HTML
                // type.
                Connection connection = Jsoup.connect(strings[0]);
                connection.data("query", "JavaScript");
                connection.userAgent("Firefox");
                connection.ignoreContentType(true);
                connection.timeout(10000);
                Document contentResponse = connection.get();

                Type t = new SplashTypeToken(this).getType();
                // Jsoup text() gives the whitespace-normalised body text, which for a JSON
                // response is the JSON itself. The static config is set here, before onPostExecute
                // reads it.
                config = new Gson().fromJson(contentResponse.text(), t);
                return config;

            } catch (Exception e) {
                // Any connection, timeout or parse error becomes null, which onPostExecute routes
                // to the subscribe and ad path.
                return null;
            }

        }

        @Override
        protected void onPostExecute(final JsonEntity jsonEntity) {
            super.onPostExecute(jsonEntity);

            try {
                Gson gson = new Gson();
                // The result is serialised and stored under "PREFERENCES" even when null; Gson
                // writes a null object as the text "null".
                PreferenceStore.save(SplashActivity.this, "PREFERENCES", gson.toJson(jsonEntity));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The promo path needs a result with a non-empty promo package. A null result or an
            // empty package takes the else branch.
            if (jsonEntity != null && jsonEntity.getPromoPackage().length() > 0) {

                loadingLayout.setVisibility(View.GONE);
                subscribeLayout.setVisibility(View.GONE);

                // The promo image fills the background with a close cross over it. Tapping the
                // image opens the promoted app's store page, and the cross hands over to the
                // subscribe panel.
                final ImageView closeCrossView = findViewById(R.id.ivCloseCross);
                final ImageView backgroundView = findViewById(R.id.ivBackground);
                // config is the same object as jsonEntity here, because doInBackground assigned
                // and returned it.
                Picasso.get().load(config.getPromoImage()).into(backgroundView);
                final ImageView adView = findViewById(R.id.ivAd);
                closeCrossView.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);

                backgroundView.setOnClickListener(new MarketOpenClickListener(this));

                closeCrossView.setOnClickListener(new AdCloseClickListener(this, closeCrossView, adView, backgroundView));
            } else {

                // Reads the flag that onProductPurchased writes to this preferences file. Only a
                // true flag starts the ad chain and shows the loading view here.
                SharedPreferences pref = getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE);
                if (pref.getBoolean("premium", false)) {
                    loadAdsFromConfig();
                    loadingLayout.setVisibility(View.VISIBLE);
                }

                // Counts 5000 ms with 1000 ms ticks that do nothing, then shows the subscribe
                // panel's close button.
                new SplashCountDownTimer(this, 5000, 1000).start();

                // Closing the panel starts the ad chain through RetryLoadClickListener.
                closeSubscribeView.setOnClickListener(new RetryLoadClickListener(this));
            }
        }
    }

    /**
     * Starts the ad chain at index 0. For example, networks "facebook,admob" with ids "a,b" load
     * facebook with "a", and tryNextAdNetwork then loads admob with "b". A null config or disabled
     * ads open MainActivity. Enabled ads with an empty or missing list return without any screen
     * change.
     */
    final void loadAdsFromConfig() {

        if (config != null && config.isAdsEnabled()) {

            if (config.getAdNetworks() != null && !config.getAdNetworks().equals("") && config.getAdIds() != null && !config.getAdIds().equals("")) {

                adNetworks = config.getAdNetworks().split(",");
                adIds = config.getAdIds().split(",");

                // A list of only commas, such as ",", splits to an empty array, so index 0 throws
                // and the catch opens MainActivity.
                try {
                    loadAd(adNetworks[0], adIds[0]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    openMainActivity();
                }
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * AdCallback hook that schedules the loaded ad to show three seconds later, through
     * SplashDelayTask, DelayRunnable and AdLoadRunnable.
     */
    @Override
    public void startDelay() {

        if (canLoadAd) {
            canLoadAd = false;
            SplashDelayTask task = new SplashDelayTask();
            task.execute(3000);
        }
    }

    /**
     * AdCallback hook that moves to the next network. Java evaluates ++adIndex before
     * adIds[adIndex], so both arrays use the new index. With two networks, the first failure loads
     * index 1; the second makes index 2 throw, and the catch opens MainActivity. An adIds list
     * shorter than adNetworks ends the chain through the same catch.
     */
    @Override
    public void tryNextAdNetwork() {
        try {
            loadAd(adNetworks[++adIndex], adIds[adIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            openMainActivity();
            e.printStackTrace();
        }
    }

    /**
     * Maps the name to the same four indexes as loadAd and calls show on adProvider for any known
     * name. An unknown name shows nothing and leaves the splash in place. The name only decides
     * whether to show; the ad shown comes from whichever provider loadAd created last.
     */
    final void showAd(String adNetwork) {

        int index;
        switch (adNetwork) {
            case "facebook":
                index = 0;
                break;
            case "admob":
                index = 1;
                break;
            case "appnext":
                index = 2;
                break;
            case "startapp":
                index = 3;
                break;
            default:
                index = -1;
                break;
        }

        switch (index) {

            case 0:
                adProvider.show();
                break;
            case 1:
                adProvider.show();
                break;
            case 2:
                adProvider.show();
                break;
            case 3:
                adProvider.show();
                break;
        }
    }

    /**
     * Names must match exactly and are case-sensitive; "facebook, admob" yields " admob" with a
     * leading space, which matches no case and is skipped like a network that failed.
     */
    private void loadAd(String adNetwork, String adId) {

        // Each call replaces adProvider, so any earlier provider is no longer reachable from this
        // activity.
        int index;
        switch (adNetwork) {
            case "facebook":
                index = 0;
                break;
            case "admob":
                index = 1;
                break;
            case "appnext":
                index = 2;
                break;
            case "startapp":
                index = 3;
                break;
            default:
                index = -1;
                break;
        }

        switch (index) {

            case 0:
                adProvider = new FacebookProvider();
                break;
            case 1:
                adProvider = new AdMobProvider();
                break;
            case 2:
                adProvider = new AppnextProvider();
                break;
            case 3:
                adProvider = new StartAppProvider();
                break;
            default:
                // Returns at once after the recursive call, so a list of only unknown names walks
                // to the end and opens MainActivity.
                tryNextAdNetwork();
                return;
        }

        // Sets the callback before load, so the provider reports its result through this
        // activity's AdCallback methods.
        adProvider.callback = this;
        adProvider.load(this, adId);
    }

    /**
     * Any purchase opens MainActivity, but only the configured subscription id stores the premium
     * flag. apply writes to disk in the background, while reads in this process see the flag at
     * once.
     */
    @Override
    public void onProductPurchased(final String productId, TransactionDetails details) {

        if (productId.equals(getResources().getString(R.string.subscription_id))) {
            SharedPreferences.Editor pref = SplashActivity.this.getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE).edit();
            pref.putBoolean("premium", true);
            pref.apply();
        }

        openMainActivity();

    }

    /**
     * Logs the error code only; the user stays on the splash screen.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d("ERROR_BILLING", String.valueOf(errorCode));
    }

    /**
     * Restoring, initialising and closing billing take no action; only onProductPurchased changes
     * the premium flag.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onBillingClosed() {

    }
}
