package com.ixdelin.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.common.activities.AdvActivity;
import com.ixdelin.mobile.module.common.util.CacheDirs;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (see README): signs in with -Dphone/-Dpassword when given,
 * launches MainActivity against the backend stand-in (showing the advertisement its start opens,
 * if one was downloaded by then), opens -Durl=... through the routers as a tapped link would,
 * then writes target/screen.png (a 1080x1920 phone) and prints the visible texts. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @BeforeClass
    public static void startBackend() throws Exception {
        // before the app's start, which asks it for the advertisement, the copyright ...
        Backend.ensureStarted();
    }

    @Test
    public void start() throws Exception {
        // Empty by default: without -Dphone the app starts signed out.
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty()) {
            // signed in first on the sign-in screen, as a member would
            final Activity login = SignIn.open();
            SignIn.submit((com.ixdelin.mobile.module.account.activities.LoginActivity) login, phone, System.getProperty("password", ""));
            // The sign-in screen is taken to finish only on success, so finishing is what gets
            // printed as signed in.
            Backend.idleUntil(login::isFinishing);
            System.out.println(login.isFinishing() ? "signed in: " + phone : "not signed in");
        }
        // launched as the launcher does
        final Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Activity screen = main;
        // Taking the intent removes it, so the -Durl wait below sees only what the link starts.
        Intent advert = shadowOf(main).getNextStartedActivity();
        if (advert != null) {
            // the start's advertisement, downloaded while signing in
            screen = Robolectric.buildActivity(AdvActivity.class, advert).setup().get();
            // Assumes the advert folder holds at least one file once an advert was started.
            System.out.println("advert: " + CacheDirs.getAdvDir(screen).listFiles()[0].getName());
        }
        String url = System.getProperty("url", "");
        if (!url.isEmpty()) {
            // main routes the link even when the advert is the screen, so main's started intents
            // are the ones read.
            UrlRouter2.handleUrl(main, url, null);
            // Some links, articles among them, start nothing until a backend lookup answers.
            Backend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = shadowOf(main).getNextStartedActivity();
            System.out.println("opened: " + (next == null ? "nothing" : next));
            // Resolves the link intent to the registered screen class, since such intents name no
            // class.
            ResolveInfo target = next == null ? null : main.getPackageManager().resolveActivity(next, 0);
            if (target != null) {
                Class<? extends Activity> screenClass =
                        Class.forName(target.activityInfo.name).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(screenClass, next).setup().get();
                // 40 rounds of 25 ms, about 1 s, for the opened screen's first network answers.
                for (int i = 0; i < 40; i++) {
                    Thread.sleep(25);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                Intent after = shadowOf(screen).getNextStartedActivity();
                if (after != null) {
                    System.out.println("which opened: " + after);
                }
            }
        }
        View root = screen.getWindow().getDecorView();
        // The size set by setup under the qualifiers: 360dp x 640dp at xxhdpi (3x) gives 1080x1920
        // pixels, as the class comment says.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getName() + " -> " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * The same walk as Screens.texts: hidden subtrees are skipped and empty texts left out.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
