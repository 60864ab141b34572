package com.ixdelin.mobile.module.account;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.SignIn;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.account.activities.LoginActivity;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The Robolectric application context, in which AccountStore keeps the account.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.ensureStarted();
    }

    @Test
    public void aMemberLinkSignedOutAsksToSignInAndTheAccountIsKept() throws Exception {
        // The account is cleared first, so the member link finds no one signed in.
        AccountStore.getInstance().clearAccount(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(UrlRouter2.handleUrl(main, "http://www.ixdelin.cn/member/favor"));
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals("yidianhong://module.account.login", toLogin.getDataString());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        SignIn.submit(login, "13900000007", "tea123");
        // The login screen finishing is what ends the wait for the backend's answer.
        Backend.idleUntil(login::isFinishing);
        assertEquals("7", AccountStore.getInstance().getAccountId(context));
        assertEquals("member-7", AccountStore.getInstance().getSessionToken(context));
        assertEquals("Xiao Ming", AccountStore.getInstance().getNickName(context));
    }

    @Test
    public void aWrongPasswordOrAnotherCountrysNumberIsRefused() throws Exception {
        AccountStore.getInstance().clearAccount(context);
        final LoginActivity login = SignIn.open();
        SignIn.submit(login, "13900000007", "green tea");
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong phone or password", ShadowToast.getTextOfLatestToast());

        // the country codes in pinyin order: Aodaliya first
        login.findViewById(R.id.login_country).performClick();
        ListView countries = login.findViewById(R.id.login_country_list);
        // Row 0 of the country list carries the letter heading A, made by the adapter without a
        // layout pass.
        assertEquals("A", ((TextView) countries.getAdapter().getView(0, null, countries).findViewById(R.id.item_country_select_title)).getText().toString());
        // Picking row 0 sets the country code shown on the button to +61.
        countries.performItemClick(null, 0, 0);
        assertEquals("+61", ((TextView) login.findViewById(R.id.login_country)).getText().toString());
        SignIn.submit(login, "13900000007", "tea123");
        // Nothing signals a refusal besides the absent account, so the test idles a while before
        // checking.
        Backend.idleAWhile();
        // The same phone and password that succeed under the default code keep no account here.
        assertNull(AccountStore.getInstance().getAccountId(context));
        assertTrue(!login.isFinishing());
    }
}
