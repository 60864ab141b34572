package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity (not served; the app's screens are AndroidX):
 * Glide 3.7.0's with(...) overloads name it, so javac needs it to pick with(Context). No screen is one,
 * so Glide takes its Activity way.
 */
public class FragmentActivity extends Activity {
}
