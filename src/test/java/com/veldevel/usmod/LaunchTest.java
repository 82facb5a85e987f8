/*
 * Start-up check under Robolectric. A local HTTP server serves the config folder, and the launcher
 * intent from the package manager selects the first activity. The test then follows the splash
 * from the config fetch, through the close button and the ad sequence, to the next started
 * activity. The server is stopped in finally, so a failed assertion does not leave the port bound
 * for later tests.
 */
package com.veldevel.usmod;

import static com.veldevel.usmod.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.veldevel.usmod.util.PreferenceStore;

import localserver.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The app's start: the launcher intent opens the splash, which fetches stubs/config/config.json
 * from the config server stand-in; closing the offer then runs the splash ads into the intro.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensSplashWithLayoutFontAndConfig() throws Exception {
        HttpServer configServer = LocalServers.startConfigServer(LocalServers.CONFIG_PORT, new File("stubs/config"));
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.veldevel.usmod");
            // The class is resolved from the launch intent rather than named directly, so the test
            // checks that the manifest's launcher entry really points at the splash; the next
            // assertion pins which class that is.
            Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity splash = Robolectric.buildActivity(start, launcher).setup().get();
            assertEquals(SplashActivity.class, splash.getClass());

            TextView premiumText = splash.findViewById(R.id.premiumVersionTextView);
            // A typeface other than the default shows that a custom font was set on the premium
            // text.
            assertNotEquals(Typeface.DEFAULT, premiumText.getTypeface());
            // The fetch completes asynchronously, so the test polls until the splash has stored
            // the config under the PREFERENCES key.
            waitFor(() -> PreferenceStore.load(splash, "PREFERENCES") != null);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.relativeLayoutSuscribe).getVisibility());
            System.out.println("Launched " + start.getSimpleName() + ": '" + premiumText.getText()
                    + "', config " + PreferenceStore.load(splash, "PREFERENCES"));

            // After 5 s the close button shows; it loads the config's first ad, shown after 3 s,
            // and its closing opens the intro.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            splash.findViewById(R.id.ivCloseSuscribe).performClick();
            // peek leaves the intent in the queue, so the next line can still take it with
            // getNextStartedActivity.
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            System.out.println("Ad shown and closed, then opened " + shadowOf(splash).getNextStartedActivity().getComponent());
        } finally {
            configServer.stop(0);
        }
    }
}
