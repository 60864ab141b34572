/*
 * Opens the member's voucher and favourites screens through their member links and checks every
 * text they show, in order, against the shared test backend. The open helper signs the test member
 * in, builds a fresh main screen and routes the link. It then checks that the link resolves to the
 * expected activity and waits until a given text has loaded, so each test starts from its own
 * sign-in. The detail-and-transfer test then follows the intents the voucher list starts.
 */
package com.ixdelin.mobile.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.Screens;
import com.ixdelin.mobile.SignIn;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.account.activities.FavorActivity;
import com.ixdelin.mobile.module.account.activities.VoucherActivity;
import com.ixdelin.mobile.module.account.activities.VoucherDetailActivity;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's vouchers (with their detail and transfer) and favourites, opened by their member links. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        // Starts the backend once for the class. Its return value is not kept, because no test
        // here reads its records.
        Backend.ensureStarted();
    }

    /** Xiao Ming signed in, the screen of his member link, once it shows that text. */
    private <T extends Activity> T open(String type, Class<T> screen, final String shown) throws Exception {
        SignIn.asXiaoMing(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(UrlRouter2.handleUrl(main, "http://www.ixdelin.cn/member/" + type));
        Intent link = shadowOf(main).getNextStartedActivity();
        // Resolves the intent through the package manager, so the check passes whatever form the
        // link intent takes, as long as it lands on the expected screen.
        assertEquals(screen.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        final T activity = Robolectric.buildActivity(screen, link).setup().get();
        // Callers compare the whole screen right after this, so waiting for a late entry's text
        // ensures the list has loaded.
        Backend.idleUntil(() -> Screens.text(Screens.layout(activity), shown) != null);
        return activity;
    }

    @Test
    public void theVoucherLinkShowsXiaoMingsVouchersWithTheirStates() throws Exception {
        // Waits for the last voucher's name, so every voucher is present when the full list is
        // compared.
        VoucherActivity screen = open("voucher", VoucherActivity.class, "Tasting voucher");
        // usable with its threshold and Transfer; a discount from the platform; used; ended so expired (no
        // Transfer); given away; another member's voucher not at all
        assertEquals(Arrays.asList("My vouchers",
                "¥10", "Over ¥100", "Store", "Tea voucher", "For all products", "Valid:  26/01/01 - 00/01/01", "Transfer",
                "15% off", "Platform", "Spring discount", "For all stores", "Valid:  26/01/01 - 00/01/01",
                "¥5", "Used", "Store", "Welcome voucher", "For all products", "Valid:  26/01/01 - 00/01/01",
                "¥8", "Expired", "Store", "New Year voucher", "For all products", "Valid:  24/01/01 - 24/12/31",
                "¥3", "Given away", "Store", "Tasting voucher", "For some reservations", "Valid:  26/01/01 - 00/01/01"),
                Screens.texts(Screens.layout(screen)));
    }

    @Test
    public void aVoucherOpensItsDetailAndTransferSharesItsClaimLink() throws Exception {
        final VoucherActivity screen = open("voucher", VoucherActivity.class, "Spring discount");
        // Clicks through the decor view, so the click helper searches the whole window for the
        // text.
        Screens.click(screen.getWindow().getDecorView(), "Spring discount");
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The detail screen shows the validity on two lines with four-digit years, unlike the
        // two-digit form in the list.
        assertEquals(Arrays.asList("Voucher", "Spring discount", "15% off", "Valid:\n2026/01/01 - 2100/01/01"),
                Screens.texts(Screens.layout(Robolectric.buildActivity(VoucherDetailActivity.class, detail).setup().get())));

        Screens.click(screen.getWindow().getDecorView(), "Transfer");
        // The share chooser is not started at once, so the test polls for it.
        Backend.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the message followed by the voucher's claim link, read from the
        // intent wrapped inside the chooser.
        assertEquals("A voucher for you\nhttps://shop.hong.example/voucher/receive/bycode?code=GV1001",
                chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFavouritesLinkShowsProductsAndReservationsTheInvalidSaidSo() throws Exception {
        // Waits for the invalid product, the last row, before comparing the whole screen.
        final FavorActivity screen = open("favor", FavorActivity.class, "Old Tea Set");
        assertEquals(Arrays.asList("My favourites", "Products", "Reservations",
                "Longjing Green Tea", "1 reviews", "¥128", "Old Tea Set", "0 reviews", "Invalid"), Screens.texts(Screens.layout(screen)));
        // Reservations reload the list, so a reservation's name is awaited before the screen is
        // compared again.
        Screens.click(screen.getWindow().getDecorView(), "Reservations");
        Backend.idleUntil(() -> Screens.text(Screens.layout(screen), "Garden tour") != null);
        assertEquals(Arrays.asList("My favourites", "Products", "Reservations", "Tea tasting", "Two hours with the tea master", "¥68",
                "Garden tour", "Spring picking at the garden", "Invalid"), Screens.texts(Screens.layout(screen)));
    }
}
