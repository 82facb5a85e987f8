package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX AppCompat's AppCompatActivity, whose library resources do not link here:
 * the framework's Activity with its own theme.
 */
public class AppCompatActivity extends Activity {
}
