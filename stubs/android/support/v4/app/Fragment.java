package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (not served; the app's screens are AndroidX): Glide
 * 3.7.0's with(...) overloads name it, so javac needs it to pick with(Context).
 */
public class Fragment {
}
